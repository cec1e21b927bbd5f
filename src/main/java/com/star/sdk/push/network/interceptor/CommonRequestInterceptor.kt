/*
 * Adds fixed client headers, a per-request Request-Id and the Key taken from signKey to every
 * outgoing request. It then signs the request through SignUtil and adds the result as the Sign
 * header. The signature reads headers from an intermediate build of the request, so it covers the
 * values actually sent.
 */
package com.star.sdk.push.network.interceptor

import com.star.sdk.push.network.SignUtil
import com.star.sdk.push.network.TraceIDGenerator
import com.star.sdk.push.utils.WCommonUtil
import java.io.IOException
import java.security.NoSuchAlgorithmException
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

class CommonRequestInterceptor : Interceptor {

    companion object {
        var signKey = ""
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            val request : Request = chain.request();
            val traceId = TraceIDGenerator.generateTraceID()
            val builder = request.newBuilder();
            builder.addHeader("Sign-Version", "3.0.1");
            builder.addHeader("Xh-Source", "starWeb");
            builder.addHeader("Xh-Os", "android");
            builder.addHeader("Key", signKey);
            builder.addHeader("Request-Id", traceId);
            builder.addHeader("Xh-Sdk-Version", "1.0.3");
            // OkHttp's Headers.get returns the last value for a name, so the values just appended
            // are the ones signed, even when the caller already set the same headers.
            val signStr = getSignStr(request,builder.build().headers)
            // When signing fails, the request still goes out without a Sign header.
            if(signStr != null) {
                builder.addHeader("Sign", signStr);
            }

            return chain.proceed(builder.build());
        } catch (e: Throwable) {
            WCommonUtil.wLogE("CommonRequestInterceptor>>拦截器异常：${e.stackTraceToString()}",null,false)

            // Failures from proceed are logged here too. Anything that is not an IOException is
            // wrapped in one.
            if (e is IOException) {
                throw e
            } else {
                throw IOException(e)
            }
        }
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun getSignStr(request: Request,headers: Headers): String? {
        // Non-GET requests sign the body text and GET requests sign the encoded query. A missing
        // query or an unreadable body is signed as empty text.
        val url = if (request.method != "GET"){
            bodyToString(request)
        }else{
            request.url.encodedQuery
        }
        return SignUtil.getSignStr(url,headers)
    }

    private fun bodyToString(request: Request): String? {
        return try {
            val buffer = Buffer()
            request.body?.writeTo(buffer)
            buffer.readUtf8()
        }catch (e : IOException){
            WCommonUtil.wLogE("获取body参数异常：${e.stackTraceToString()}",null,true)
            null
        }
    }

}
