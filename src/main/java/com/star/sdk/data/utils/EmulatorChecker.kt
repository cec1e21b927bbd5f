package com.star.sdk.data.utils

import android.content.Context
import android.hardware.Sensor
import android.os.Build

object EmulatorChecker {

    /**
     * 模拟器判断：系统构建特征，isCheckSensor 时无光线传感器也视为模拟器
     */
    fun isEmulatorV3(context: Context, isCheckSensor: Boolean): Boolean {
        val buildFlag = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu"
                || Build.PRODUCT.contains("sdk")
        // Any one build trait decides alone. The light sensor test runs only with isCheckSensor,
        // and a missing sensor then counts as an emulator.
        if (buildFlag) return true
        return isCheckSensor && WCommonUtil.getSensor(context, Sensor.TYPE_LIGHT) == null
    }
}
