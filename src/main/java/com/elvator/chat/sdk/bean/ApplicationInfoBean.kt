/*
 * Describes the host app; init fills name, package_name and version from a Context, while
 * sdk_version keeps its fixed default.
 */
package com.elvator.chat.sdk.bean

import android.content.Context
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.utils.SystemUtils

data class ApplicationInfoBean(
    var name: String? = null,
    var package_name: String? = null,
    val sdk_version: String? = "4.18.0",
    var version: String? = null
) {
    /**
     * Uses ChatApplication.INSTANT unless a context is passed; a null context leaves package_name
     * null, and SystemUtils decides name and version.
     */
    fun init(context: Context? = ChatApplication.INSTANT) {
        name = SystemUtils.getAppName(context)
        package_name = context?.packageName
        version = SystemUtils.getVersion(context)
    }

}
