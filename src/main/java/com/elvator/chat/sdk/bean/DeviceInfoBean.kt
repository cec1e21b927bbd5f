/*
 * Collects device details as strings. ad_id and model are fixed when the object is built, while
 * init fills the other fields from MConstant, DeviceUtils and SystemUtils. Call init before
 * reading those fields, or they stay null.
 */
package com.elvator.chat.sdk.bean

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.utils.DeviceUtils
import com.elvator.chat.sdk.utils.SystemUtils

data class DeviceInfoBean(
    val ad_id: String? = MConstant.AD_ID,
    var free_memory: String? = null,
    var free_storage: String? = null,
    var id: String? = null,
    var lang: String? = null,
    var mac: String? = null,
    var memory: String? = null,
    val model: String? = Build.MODEL,
    var storage: String? = null
) {
    /**
     * 初始化数据
     */
    fun init(context: Context = ChatApplication.INSTANT){
        // A non-empty MConstant.DEVICE_ID wins; otherwise the id is read from the device.
        id = if (!TextUtils.isEmpty(MConstant.DEVICE_ID)) {
            MConstant.DEVICE_ID
        } else {
            DeviceUtils.getDeviceId(context)
        }
        // Only a null LANGUAGE_CODE falls back; an empty string is kept.
        lang = MConstant.LANGUAGE_CODE ?: DeviceUtils.getDeviceLanguage(context)
        mac = DeviceUtils.getMac(context)
        free_memory = SystemUtils.getAvailMem(context)
        free_storage = SystemUtils.getAvailableInternalMemorySize()
        memory = SystemUtils.getTotalMem(context)
        storage = SystemUtils.getTotalInternalMemorySize()
    }
}
