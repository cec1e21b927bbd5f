/*
 * Wraps a response: a code, two message fields and a nullable payload of type T.
 */
package com.star.sdk.data.bean

data class BaseResponseBean<T>(
    val code: Int? = null,
    val message: String? = null,
    val msg: String? = null,
    val data: T? = null
)
