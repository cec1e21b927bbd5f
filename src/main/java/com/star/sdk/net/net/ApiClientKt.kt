/*
 * Logs the string at error level only when isShow is true, which defaults to the debug flag.
 */
package com.star.sdk.net.net

import android.util.Log
import com.star.sdk.net.tools.NConstant

@Synchronized
fun String.okLogE(tag: String = "okhttp",isShow: Boolean = NConstant.isDeBug) {
    if(isShow){
        Log.e(tag, this)
    }
}
