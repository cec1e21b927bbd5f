/*
 * Builds the body of an email registration request. It takes device, language and package fields
 * from the activity held by SASDKManager.
 */
package com.star.selravex.sdk.bean

import com.star.selravex.sdk.SASDKManager
import com.star.selravex.sdk.utils.DeviceUtils

data class RegisterEmailReq(
    var code: String? = null,
    var device_info: DeviceInfo? = null,
    var email: String? = null,
    var language: String? = null,
    var package_name: String? = null,
    var password: String? = null,
    var sdk_version: String? = null
) {
    /**
     * Mutates and returns this same instance rather than a copy. The SDK version is a fixed
     * literal, not read at runtime.
     */
    fun create(code: String?, email: String?, password: String?): RegisterEmailReq {
        this.code = code
        this.email = email
        device_info = DeviceInfo().create()
        language = DeviceUtils.getDeviceLanguage(SASDKManager.getInstance().getmActivity())
        package_name = SASDKManager.getInstance().getmActivity().packageName
        this.password = password
        sdk_version = "4.5.4"
        return this
    }
}
