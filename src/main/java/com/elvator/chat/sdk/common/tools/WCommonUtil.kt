package com.elvator.chat.sdk.common.tools

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.star.sdk.network.tools.NConstant

object WCommonUtil {

    /**
     * 调试日志，MConstant.showLog 打开时输出；show_toast 时同时弹出提示
     */
    fun wLog(content: String?, show_toast: Boolean = false) {
        if (MConstant.showLog) {
            Log.d("STAR_LOG_D", content ?: "null")
        }
        if (show_toast) toast(content)
    }

    /**
     * 错误日志，MConstant.showLog 打开时输出；show_toast 时同时弹出提示
     */
    fun wLogE(content: String?, show_toast: Boolean = false) {
        if (MConstant.showLog) {
            Log.e("STAR_LOG_E", content ?: "null")
        }
        if (show_toast) toast(content)
    }

    private fun toast(content: String?) {
        val context = NConstant.application ?: return
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show()
        }
    }
}
