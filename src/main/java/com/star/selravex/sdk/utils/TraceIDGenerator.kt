package com.star.selravex.sdk.utils

import java.util.UUID

/**
 * Request-Id of each gateway request: a random id, unique per request.
 */
object TraceIDGenerator {
    /**
     * Dashes dropped: 36 UUID characters become 32 hex digits, for example "3f2a…-…" giving 32
     * characters.
     */
    @JvmStatic
    fun generateTraceID(): String? = UUID.randomUUID().toString().replace("-", "")
}
