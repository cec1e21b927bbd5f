/*
 * Fixed identification headers are added to every outgoing OkHttp request, and any failure in that
 * step or later in the chain is logged and rethrown as an IOException.
 */
package com.star.sdk.data.network.interceptor

import com.star.sdk.data.utils.MConstant
import com.star.sdk.data.utils.WCommonUtil
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 公共请求拦截器：添加统一Header，异常兜底
 */
class CommonRequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            val originalRequest: Request = chain.request()
            val builder: Request.Builder = originalRequest.newBuilder()

            // addHeader appends, so a request that already carries one of these names ends up with
            // two values.
            builder.addHeader("XH-OS", "android")
            builder.addHeader("XH-P-ID","10")
            builder.addHeader("XH-SECRET-ID",MConstant.SECRET_ID)
            builder.addHeader("XH-SDK-VERSION","4.12.2")
            return chain.proceed(builder.build())
        } catch (t: Throwable) {
            // Errors from later interceptors land here too, and non-IO ones are wrapped because
            // OkHttp reports only IOException through a call's normal failure path.
            WCommonUtil.wLogE("CommonRequestInterceptor>>拦截器异常：$t", null, true)
            // 根据 Throwable 的类型决定如何处理
            if (t is IOException) {
                throw t
            } else {
                // 非 IOException 包装到 IOException 中
                throw IOException(t)
            }
        }
    }
}
