package com.elvator.chat.sdk.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs

/**
 * 上报用的应用与系统信息（内存、存储以字节数的字符串表示）
 */
object SystemUtils {

    fun getAppName(context: Context?): String? =
        context?.let { it.applicationInfo.loadLabel(it.packageManager).toString() }

    /**
     * A null context or a package lookup that throws both give null, so callers must allow a
     * missing version.
     */
    fun getVersion(context: Context?): String? = try {
        context?.let { it.packageManager.getPackageInfo(it.packageName, 0).versionName }
    } catch (e: Exception) {
        null
    }

    /**
     * A new MemoryInfo is filled on every call, so availMem and totalMem come from separate
     * snapshots.
     */
    private fun memoryInfo(context: Context) = ActivityManager.MemoryInfo().also {
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(it)
    }

    fun getAvailMem(context: Context): String = memoryInfo(context).availMem.toString()

    fun getTotalMem(context: Context): String = memoryInfo(context).totalMem.toString()

    /**
     * StatFs reads the data partition at call time, so each call gives a fresh byte count, e.g.
     * "52428800" for 50 MiB free.
     */
    fun getAvailableInternalMemorySize(): String = StatFs(Environment.getDataDirectory().path).availableBytes.toString()

    fun getTotalInternalMemorySize(): String = StatFs(Environment.getDataDirectory().path).totalBytes.toString()
}
