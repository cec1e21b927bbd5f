/*
 * Adds a fixed set of SDK headers to each outgoing OkHttp request, then adds a `Sign` header.
 * `SignUtil` computes that header from the request body, or from the query string for GET,
 * together with the headers added so far. A throwaway request is built only to read the complete
 * header list for signing. The same builder then gains `Sign` and is sent down the chain. Any
 * failure is logged and surfaces as an `IOException`.
 */
package com.star.selravex.sdk.http.interceptor

import androidx.annotation.Keep
import com.star.selravex.sdk.utils.MConstant
import com.star.selravex.sdk.utils.SignUtil
import com.star.selravex.sdk.utils.TraceIDGenerator
import com.star.selravex.sdk.utils.WCommonUtils.okLogE
import java.io.IOException
import java.security.NoSuchAlgorithmException
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

@Keep
internal class CommonRequestInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            val request: Request = chain.request()
            val traceID = TraceIDGenerator.generateTraceID()
            val builder = request.newBuilder()

            // These headers are added before signing so that they are part of the header set
            // handed to `SignUtil`.
            builder.addHeader("Sign-Version", "3.0.1")
            builder.addHeader("Xh-Source", "gameCenter")
            builder.addHeader("Xh-Os", "android")
            // `Key` and `client-id` are sent only when the shared constants are set.
            val signKey = MConstant.SIGN_KEY
            if (signKey != null) {
                builder.addHeader("Key", signKey)
            }
            // Each pass through the interceptor gets a freshly generated trace id.
            builder.addHeader("Request-Id", traceID!!)
            builder.addHeader("Xh-Sdk-Version", "4.5.4")
            val clientID = MConstant.CLIENT_ID
            if (clientID != null) {
                builder.addHeader("client-id", clientID)
            }

            // This build is only for reading headers. The builder keeps its state, so the final
            // request carries these headers plus `Sign`.
            val cloneRequest = builder.build()
            val signStr = getSignStr(request, cloneRequest.headers)
            if (signStr != null) {
                builder.addHeader("Sign", signStr)
            }
            return chain.proceed(builder.build())
        } catch (e: Throwable) {
            "CommonRequestInterceptor>>拦截器异常：${e}".okLogE()
            // `IOException` passes through unchanged and anything else is wrapped, so callers only
            // ever see `IOException` from this interceptor.
            if (e is IOException) {
                throw e
            } else {
                throw IOException(e)
            }
        }
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun getSignStr(request: Request, headers: Headers): String? {
        // Non-GET requests sign the body text, while GET signs the encoded query, for example
        // `"a=1&b=2"` for `/x?a=1&b=2`. The query is null when the URL has none.
        val bodyStr: String? = if (!request.method.equals("GET")) {
            bodyToString(request)
        } else {
            request.url.encodedQuery
        }
        return SignUtil.getSignStr(bodyStr, headers)
    }

    /**
     * Copies the body into an in-memory buffer and decodes it as UTF-8. A request without a body
     * yields an empty string, and a write failure yields null.
     */
    private fun bodyToString(request: Request): String? {
        return try {
            val buffer = Buffer()
            request.body?.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: IOException) {
            null
        }
    }

}
