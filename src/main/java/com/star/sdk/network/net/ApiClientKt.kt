package com.star.sdk.network.net

import android.util.Log
import com.star.sdk.network.tools.NConstant

/**
 * Top-level synchronized locks the file's class, so concurrent calls print one at a time.
 */
@Synchronized
fun String.okLogE(tag: String = "okhttp", isShow: Boolean = NConstant.isDeBug) {
    if (isShow) {
        Log.e(tag, this)
    }
}

/**
 * The JvmName keeps this apart from the extension, which compiles to the same JVM parameters.
 */
@JvmName("okLogEMsg")
fun okLogE(msg: String, tag: String = "okhttp", isShow: Boolean = NConstant.isDeBug) {
    msg.okLogE(tag, isShow)
}
