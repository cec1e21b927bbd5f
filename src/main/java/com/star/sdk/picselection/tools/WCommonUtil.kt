package com.star.sdk.picselection.tools

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.widget.Toast

/**
 * W常用工具类
 */
object WCommonUtil {

    /**
     * 输出日志
     * @param tag 显示日志的Tag,默认:STAR_LOG_D
     * @param isShowLog 是否调试环境,默认:true显示日志
     */
    @Synchronized
    fun wLog(msg: String, tag: String = "STAR_LOG_D", isShowLog: Boolean = true) {
        if (isShowLog) {
            Log.d(tag, msg)
        }
    }

    /**
     * 同步弹窗提示
     * @param context 上下文
     */
    @Synchronized
    fun String.pToast(context: Context?) {
        try {
            // A null context returns before any toast is built, and any exception from makeText or
            // show is swallowed, so a failed toast never reaches the caller.
            if (context == null) return
            Toast.makeText(context, this, Toast.LENGTH_SHORT).show()
        } catch (_: Exception) {
        }
    }

    /**
     * 判断当前app是否安装
     * @param context 上下文
     * @param packageName 包名
     * @return true:安装,false:未安装
     */
    fun isAppInstalled(context: Context?, packageName: String?): Boolean {
        return try {
            // A null context or null package name gives false without a lookup; only
            // NameNotFoundException is read as not installed.
            val packageManager = context?.packageManager ?: return false
            if (packageName == null) return false
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (_: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * 判断某个权限是否在清单文件中配置
     * @param permissionName 权限字符串，如：android.permission.BODY_SENSORS
     * @return true 已配置，false 未配置，null 出现错误
     */
    fun hasPermissionDeclared(context: Context?, permissionName: String): Boolean? {
        // A null context is the only path that returns null; a failed lookup returns false
        // instead.
        context ?: return null
        val pm = context.packageManager
        val packageInfo = try {
            // TIRAMISU is API 33, where the flags overload takes a long value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm.getPackageInfo(
                    context.packageName,
                    PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS.toLong())
                )
            } else {
                // 33 之前如果不支持PackageManager.PackageInfoFlags.of方法的，执行这里
                @Suppress("DEPRECATION")
                pm.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return false
        }
        // requestedPermissions is null when the manifest requests nothing, which falls through to
        // false; the match is exact string equality.
        packageInfo.requestedPermissions?.forEach {
            if (it == permissionName) return true
        }
        return false
    }
}
