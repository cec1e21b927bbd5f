package com.elvator.chat.sdk.common.tools.crash

import android.app.Application
import com.elvator.chat.sdk.common.tools.WCommonUtil
import java.util.concurrent.TimeoutException

/**
 * 崩溃保护：系统 FinalizerWatchdogDaemon 线程的回收超时（TimeoutException）不是应用的错误，
 * 只记录不崩溃；其余未捕获异常记录后交给原来的处理器
 */
class CrashProtect {

    fun doProtect(application: Application) {
        // The earlier handler is kept so other crashes still reach it.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            WCommonUtil.wLogE("${application.packageName} 未捕获异常(${thread.name})：${e.stackTraceToString()}")
            if (thread.name == "FinalizerWatchdogDaemon" && e is TimeoutException) {
                // Returning without passing the exception on keeps the process alive.
                return@setDefaultUncaughtExceptionHandler
            }
            // With no earlier handler, the exception is only logged.
            previous?.uncaughtException(thread, e)
        }
    }
}
