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
        // Messages are dropped unless isShow is true; callers pass isShow = true to log regardless
        // of debug mode.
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

}
