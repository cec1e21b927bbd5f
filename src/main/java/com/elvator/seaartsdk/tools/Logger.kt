package com.elvator.seaartsdk.tools

import android.util.Log

/**
 * SDK日志，MConstant.isShowLog 打开时输出
 */
object Logger {
    @JvmStatic
    fun d(msg: String?) {
        if (MConstant.isShowLog) {
            // A null message prints as the text "null".
            Log.d("STAR_LOG_D", msg ?: "null")
        }
    }
}
