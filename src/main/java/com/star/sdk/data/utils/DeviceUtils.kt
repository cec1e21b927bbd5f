package com.star.sdk.data.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import java.net.NetworkInterface
import java.util.UUID

object DeviceUtils {

    private const val KEY_DEVICE_ID = "st_device_id"

    /**
     * 设备id：优先 Android ID，取不到时生成一个并保存
     */
    fun getDeviceId(context: Context): String? {
        val androidId = getAndroidId(context)
        // A non-empty Android ID always wins. The saved UUID is read only when it is missing.
        if (!TextUtils.isEmpty(androidId)) return androidId
        var deviceId = SPUtil.getSpStr(context, KEY_DEVICE_ID)
        // The first call without an Android ID creates and stores a random UUID. Later calls
        // return that stored value.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString()
            SPUtil.saveStrToSp(context, KEY_DEVICE_ID, deviceId)
        }
        return deviceId
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String? {
        return try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * wlan0 网卡的 MAC 地址
     */
    fun getMac(): String? {
        return try {
            // Null when there is no wlan0, it has no hardware address, or enumeration throws. Each
            // byte prints as two lowercase hex digits, joined by colons.
            NetworkInterface.getNetworkInterfaces()?.toList()
                ?.firstOrNull { it.name.equals("wlan0", true) }
                ?.hardwareAddress?.joinToString(":") { "%02x".format(it) }
        } catch (e: Exception) {
            null
        }
    }

    fun getDeviceLanguage(context: Context): String? {
        val locales = context.resources.configuration.locales
        // With no configured locale this gives null, not an exception.
        return if (locales.isEmpty) null else locales[0].language
    }
}
