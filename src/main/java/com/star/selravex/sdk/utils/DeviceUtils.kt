package com.star.selravex.sdk.utils

import android.content.Context
import android.os.Build
import com.star.sdk.data.utils.SystemUtils
import com.star.sdk.data.utils.DeviceUtils as DataDeviceUtils

/**
 * Device facts sent in the requests' device_info, as text ("" without a context). The device id,
 * language and memory (bytes) are the analytics SDK's, so both SDKs report the same device.
 */
object DeviceUtils {

    @JvmStatic
    fun getDeviceId(context: Context?): String = context?.let { DataDeviceUtils.getDeviceId(it) } ?: ""

    @JvmStatic
    fun getSysVersion(): String = Build.VERSION.RELEASE ?: ""

    @JvmStatic
    fun getDeviceModel(): String = Build.MODEL ?: ""

    @JvmStatic
    fun getAvailMem(context: Context?): String = context?.let { SystemUtils.getAvailMem(it).toString() } ?: ""

    @JvmStatic
    fun getTotalMem(context: Context?): String = context?.let { SystemUtils.getTotalMem(it).toString() } ?: ""

    @JvmStatic
    fun getDeviceLanguage(context: Context?): String = context?.let { DataDeviceUtils.getDeviceLanguage(it) } ?: ""

    @JvmStatic
    fun getDeviceCountry(context: Context?): String {
        val locales = context?.resources?.configuration?.locales ?: return ""
        // Country of the first locale. It can be empty when that locale has no region.
        return if (locales.isEmpty) "" else locales[0].country
    }
}
