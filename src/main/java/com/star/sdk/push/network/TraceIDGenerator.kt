package com.star.sdk.push.network

import java.util.UUID

/**
 * 生成每个请求的唯一ID(请求头Request-Id,也参与签名)
 */
object TraceIDGenerator {

    /**
     * Gives 32 lowercase hex characters: a random UUID with its four hyphens removed.
     */
    fun generateTraceID(): String = UUID.randomUUID().toString().replace("-", "")
}
