package com.elvator.chat.sdk.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.net.NetworkInterface
import java.util.Locale
import java.util.UUID

/**
 * 设备标识、语言与 MAC 地址
 */
object DeviceUtils {
    private const val DEVICE_ID_KEY = "star_chat_device_id"

    /**
     * ANDROID_ID；取不到时用本机保存的随机 UUID
     */
    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String {
        // An empty ANDROID_ID counts as missing.
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?.takeIf { it.isNotEmpty() }?.let { return it }
        // The fallback UUID is saved once and reused, so the ID stays the same until app data is
        // cleared.
        return SharedPreferencesUtil.getDataFromSharedPreferences(context, DEVICE_ID_KEY)
            ?: UUID.randomUUID().toString().also {
                SharedPreferencesUtil.saveDataToSharedPreferences(context, DEVICE_ID_KEY, it)
            }
    }

    fun getDeviceLanguage(context: Context): String {
        // The user's first preferred locale as a language tag, for example "en-US".
        val locale: Locale = context.resources.configuration.locales[0]
        return locale.toLanguageTag()
    }

    /**
     * wlan0 的硬件地址，取不到时为空串
     */
    fun getMac(context: Context): String = try {
        // Gives "" when there is no wlan0, no hardware address or any exception. Each byte becomes
        // two upper-case hex digits, so 0x0a becomes "0A".
        NetworkInterface.getByName("wlan0")?.hardwareAddress
            ?.joinToString(":") { "%02X".format(it) } ?: ""
    } catch (e: Exception) {
        ""
    }
}
