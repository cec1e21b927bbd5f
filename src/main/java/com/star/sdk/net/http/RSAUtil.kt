package com.star.sdk.net.http

/**
 * 请求体签名。The SDK holds no signing key (no setting or constant carries one), so the body is
 * sent as the JSON it was built from.
 */
object RSAUtil {
    /**
     * Output equals input for every content, including an empty one.
     */
    fun buildSign(content: String): String {
        return content
    }
}
