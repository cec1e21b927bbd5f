/*
 * Adds the shared identification headers to every outgoing request before passing it down the
 * OkHttp chain, and turns any failure during that step into a logged IOException.
 */
package com.star.sdk.net.interceptor

import android.text.TextUtils
import com.star.sdk.net.net.okLogE
import com.star.sdk.net.tools.NConstant
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 为每个请求添加公共请求头；异常统一转换为 IOException 抛出
 */
class CommonRequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {

        try {

            val builder = chain.request().newBuilder()
            // addHeader appends rather than replaces, so a request that already carries one of
            // these names ends up with two values.
            builder.addHeader("Xh-Source","selraVex" );
            builder.addHeader("Xh-Os","android" );
            builder.addHeader("X-App-Id","app_global_selravex" );
            NConstant.DEVICE_ID?.run {
                builder.addHeader("X-Device-Id", this )
            }
            NConstant.sdkVersion?.run {
                builder.addHeader("Xh-Sdk-Version", this )
            }
            // TextUtils.isEmpty treats null and empty alike, so no Token header is sent until a
            // token has been set.
            if (!TextUtils.isEmpty(NConstant.TOKEN)) {
                builder.addHeader("Token",NConstant.TOKEN);
            }
            return chain.proceed(builder.build())
        } catch (e: Throwable) {
            ("CommonRequestInterceptor>>拦截器异常：" + e).okLogE()
            if (e is IOException) {
                throw e
            } else {
                throw IOException(e)
            }
        }
    }
}
