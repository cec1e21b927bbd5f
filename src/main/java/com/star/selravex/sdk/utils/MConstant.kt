/*
 * Process-wide mutable client ID, sign key and token, null until assigned.
 */
package com.star.selravex.sdk.utils

/**
 * 全局静态变量
 */
object MConstant {
    var CLIENT_ID:String? = null
    var SIGN_KEY:String? = null
    var sdkToken:String? = null
}
