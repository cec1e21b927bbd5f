package com.star.selravex.sdk.utils

import android.util.Log

/**
 * Log of the SDK. Silent until SASDKManager.setDebug(true) turns DEBUG on.
 */
object Logger {
    private const val TAG = "SA_SDK"

    @JvmField
    var DEBUG = false

    @JvmStatic
    fun setDebug(debug: Boolean) {
        DEBUG = debug
    }

    @JvmStatic
    fun d(msg: String?) {
        // toString turns a null msg into the text "null" instead of failing.
        if (DEBUG) Log.d(TAG, msg.toString())
    }

    @JvmStatic
    fun e(msg: String?) {
        if (DEBUG) Log.e(TAG, msg.toString())
    }
}
