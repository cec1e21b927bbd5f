package com.star.sdk.net.net

/**
 * 包装异常信息
 *
 */
class ApiException(val errorMessage: String?, val errorCode: Int) : Throwable()
