package com.star.sdk.data.utils

import android.content.Context
import android.content.res.Configuration
import android.hardware.Sensor
import android.hardware.SensorManager
import android.util.Log
import com.star.sdk.data.base.StarDataApplication
import java.util.Locale
import java.util.TimeZone

object WCommonUtil {

    private const val TAG = "STAR_DATA_LOG"

    //日志转存文件名
    private const val DUMP_FILE = "star_sdk_data_log"

    /**
     * 打印调试信息：output 为 true 时无论是否 debug 都输出
     */
    fun wLogD(msg: String, output: Boolean = MConstant.isDeBug) {
        // By default this prints only in debug. Pass output = true to force it.
        if (output) Log.d(TAG, msg)
    }

    /**
     * 打印警告：isReport 为 true 时无论是否 debug 都输出
     */
    fun wLogW(msg: String, isReport: Boolean = false) {
        if (isReport || MConstant.isDeBug) Log.w(TAG, msg)
    }

    /**
     * 打印错误：output 或 isReport 时无论是否 debug 都输出，isDump 时同时写入日志文件
     */
    fun wLogE(
        msg: String,
        throwable: Throwable? = null,
        isReport: Boolean = false,
        isDump: Boolean = false,
        output: Boolean = MConstant.isDeBug
    ) {
        // isDump alone also prints. The file write waits until the application is initialized;
        // before that the message is only logged.
        if (output || isReport || isDump) Log.e(TAG, msg, throwable)
        if (isDump && StarDataApplication.applicationIsInitialized()) {
            FileHelper.fileWrite(StarDataApplication.INSTANT, DUMP_FILE, msg + "\n")
        }
    }

    /**
     * 打印错误：isThrowable 时附带调用栈
     */
    fun String.wLogE(isThrowable: Boolean = false) {
        // With isThrowable the log carries a stack trace of this call site and is printed even
        // outside debug.
        wLogE(this, if (isThrowable) Throwable(this) else null, isReport = isThrowable)
    }

    /**
     * 应用最后更新时间（首次安装时即安装时间）
     */
    fun getAppLastUpdateTime(context: Context): Long {
        return try {
            // 0 when the package lookup fails, so callers cannot tell that apart from a real time.
            context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime
        } catch (e: Exception) {
            0L
        }
    }

    fun Context.isTablet(): Boolean {
        // The mask keeps only the size bits of screenLayout, and large and xlarge both count as a
        // tablet.
        return (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    fun getSystemLocale(): String? = Locale.getDefault().toLanguageTag()

    fun getTimeZone(): String? = TimeZone.getDefault().id

    fun getSensor(context: Context, type: Int): Sensor? {
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        return sensorManager?.getDefaultSensor(type)
    }
}
