package com.star.sdk.data.utils

import android.app.ActivityManager
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Environment
import android.os.StatFs
import java.io.File

object SystemUtils {

    /**
     * 传感器名称列表
     */
    fun getSensorList(context: Context): List<String>? {
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        // Null when the sensor service is unavailable, and an empty list when there are no
        // sensors.
        return sensorManager?.getSensorList(Sensor.TYPE_ALL)?.map { it.name }
    }

    /**
     * CPU 名称（/proc/cpuinfo 的 Hardware 或 model name）
     */
    fun getCpuName(): String? {
        return try {
            // Takes whichever of the Hardware or model name lines comes first, keeping the text
            // after its first colon, trimmed. Null on no match or a read error.
            File("/proc/cpuinfo").readLines()
                .firstOrNull { it.startsWith("Hardware") || it.startsWith("model name") }
                ?.substringAfter(":")?.trim()
        } catch (e: Exception) {
            null
        }
    }

    fun getVersion(context: Context): String? {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
    }

    private fun memoryInfo(context: Context): ActivityManager.MemoryInfo {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.getMemoryInfo(info)
        return info
    }

    fun getAvailMem(context: Context): Long = memoryInfo(context).availMem

    fun getTotalMem(context: Context): Long = memoryInfo(context).totalMem

    fun getAvailableInternalMemorySize(): Long {
        val stat = StatFs(Environment.getDataDirectory().path)
        // Result in bytes: free blocks times block size, e.g. 1000 blocks of 4096 bytes give
        // 4096000.
        return stat.availableBlocksLong * stat.blockSizeLong
    }

    fun getTotalInternalMemorySize(): Long {
        val stat = StatFs(Environment.getDataDirectory().path)
        return stat.blockCountLong * stat.blockSizeLong
    }
}
