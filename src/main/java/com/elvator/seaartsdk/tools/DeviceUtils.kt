package com.elvator.seaartsdk.tools

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import java.util.UUID

/**
 * 设备标识：优先 ANDROID_ID，取不到时用本地保存的随机 UUID，同一安装内保持不变
 */
object DeviceUtils {
    private const val SP_DEVICE_ID_KEY = "selraVex_device_id_key"

    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String? {
        // ANDROID_ID wins whenever it is non-empty, so the stored UUID is used only when it is
        // missing.
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        if (!TextUtils.isEmpty(androidId)) {
            return androidId
        }
        var uuid = SharedPreferencesUtil.getSharedPreferences(context, SP_DEVICE_ID_KEY)
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString()
            // Saved right away so later calls return the same UUID until app data is cleared.
            SharedPreferencesUtil.saveDataToSharedPreferences(context, SP_DEVICE_ID_KEY, uuid)
        }
        return uuid
    }
}
