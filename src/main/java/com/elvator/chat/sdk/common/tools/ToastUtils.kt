package com.elvator.chat.sdk.common.tools

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.elvator.chat.sdk.common.view.ToastView
import com.star.sdk.network.tools.NConstant

/**
 * 提示：用 toast_view 样式在主线程显示
 */
object ToastUtils {

    fun showShortToast(msg: String?, context: Context) {
        // Null or empty text shows nothing.
        if (msg.isNullOrEmpty()) return
        // Posted to the main looper so any thread may call this. The application context is used
        // so the toast does not hold the caller.
        Handler(Looper.getMainLooper()).post {
            Toast(context.applicationContext).apply {
                view = ToastView(context.applicationContext).also { it.setText(msg) }
                duration = Toast.LENGTH_SHORT
            }.show()
        }
    }
}

/**
 * Does nothing when no context is given and NConstant.application is not set.
 */
fun toast(msg: String?, context: Context? = NConstant.application) {
    context?.let { ToastUtils.showShortToast(msg, it) }
}

fun toast(resId: Int) {
    NConstant.application?.let { toast(it.getString(resId), it) }
}

@JvmName("toastText")
fun String.toast(context: Context? = NConstant.application) = toast(this, context)
