package com.elvator.chat.sdk.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.security.MessageDigest

/**
 * 客服SDK通用工具
 */
object Util {

    /**
     * The 0.5 rounds to the nearest pixel: 10dp at density 2.75 is 27.5, plus 0.5 gives 28.
     */
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * 用作磁盘缓存文件名：字符串的 MD5 十六进制
     */
    @JvmStatic
    fun hashKeyForDisk(key: String): String =
        MessageDigest.getInstance("MD5").digest(key.toByteArray()).joinToString("") { "%02x".format(it) }

    @JvmStatic
    fun hideKeyboard(view: View) {
        // The safe cast leaves imm null when the service is not an InputMethodManager, and then
        // nothing happens.
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * 秒数转为 mm:ss（满一小时为 h:mm:ss）
     */
    @JvmStatic
    fun second2Time(second: Int): String {
        // 3725 seconds gives h=1, m=2, s=5, shown as "1:02:05"; 125 gives "02:05".
        val h = second / 3600
        val m = second % 3600 / 60
        val s = second % 60
        return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%02d:%02d".format(m, s)
    }

    /**
     * toInt drops the fraction, so 59.9 seconds shows as "00:59".
     */
    @JvmStatic
    fun second2Time(second: Double): String = second2Time(second.toInt())
}
