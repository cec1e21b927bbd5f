package com.star.sdk.data.utils.crash

import android.app.Application
import com.star.sdk.data.StarDataManage

/**
 * 未捕获异常上报为崩溃事件，再交给原有的处理器
 */
class CrashProtect {

    fun doProtect(application: Application) {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // The previous handler runs in finally, so a failing crash report still hands over to the
        // earlier handling.
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            try {
                StarDataManage.getInstance().appCollapse(throwable.stackTraceToString())
            } finally {
                previous?.uncaughtException(thread, throwable)
            }
        }
    }
}
