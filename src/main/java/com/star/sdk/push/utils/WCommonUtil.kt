/*
 * Logging helpers write to Logcat only when isShow is true, and isShow defaults to
 * MConstant.isDeBug. Nothing is logged unless debug mode is on or a caller forces it. The plain
 * functions wrap the String extensions.
 */
package com.star.sdk.push.utils

import android.util.Log

object WCommonUtil {

    /**
     * 打印提示信息
     */
    @Synchronized
    fun String.wLogD(
        tag: String = "STAR_LOG_D",
        isShow: Boolean = MConstant.isDeBug
    ) {
        if (isShow) Log.d(tag, this)
    }

    /**
     * 打印错误
     * */
    @Synchronized
    fun String.wLogE(
        tag: String = "STAR_LOG_E",
        isShow: Boolean = MConstant.isDeBug
    ) {
        if (isShow) Log.e(tag, this)
    }

    /**
     * 以普通函数形式打印提示信息(isPrintLog同isShow)
     */
    fun wLogD(msg: String, isPrintLog: Boolean = MConstant.isDeBug) = msg.wLogD(isShow = isPrintLog)

    @JvmName("wLogDWithTag")
    fun wLogD(msg: String, tag: String?, isPrintLog: Boolean) =
        if (tag == null) msg.wLogD(isShow = isPrintLog) else msg.wLogD(tag, isPrintLog)

    /**
     * 以普通函数形式打印错误
     */
    fun wLogE(msg: String, isPrintLog: Boolean = MConstant.isDeBug) = msg.wLogE(isShow = isPrintLog)

    @JvmName("wLogEWithTag")
    fun wLogE(msg: String, tag: String?, isPrintLog: Boolean) =
        if (tag == null) msg.wLogE(isShow = isPrintLog) else msg.wLogE(tag, isPrintLog)

}
