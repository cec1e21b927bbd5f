package com.star.sdk.network.net

import com.google.gson.GsonBuilder
import com.star.sdk.network.listener.MultilineMonitoringListener
import com.star.sdk.network.tools.NConstant
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 客服SDK的 Retrofit：线路 0 是 IM 网关（NConstant.BASE_URL），其余是开放网关（NConstant.OPEN_GATEWAY_BASE_URL）
 */
object ApiClient {

    private const val TIME_OUT = 15L

    /**
     * Lenient parsing accepts slightly malformed JSON that strict Gson would reject.
     */
    private val gson by lazy { GsonBuilder().setLenient().create() }

    fun getRetrofit(line: Int, listener: MultilineMonitoringListener? = null, baseUrl: String?): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl ?: if (line == 0) NConstant.BASE_URL else NConstant.OPEN_GATEWAY_BASE_URL)
            .client(getOkHttpClient(line, listener))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    private fun getOkHttpClient(line: Int, listener: MultilineMonitoringListener?): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .addInterceptor(headerInterceptor(line))
            .addInterceptor(lineInterceptor(line, listener))
        if (NConstant.isDeBug) {
            builder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
        }
        return builder.build()
    }

    /**
     * 公共请求头；IM 网关带登录令牌，开放网关带 sdk 令牌，调用方自己给的 Token 头不覆盖
     */
    private fun headerInterceptor(line: Int) = Interceptor { chain ->
        val request = chain.request()
        val builder = request.newBuilder()
            .header("Xh-Os", "android")
            .header("Xh-Source", "customer")
            .header("Xh-Sdk-Version", NConstant.sdkVersion ?: "")
            .header("Request-Id", UUID.randomUUID().toString())
        NConstant.APP_KEY?.let { builder.header("Business-Key", it) }
        val token = if (line == 0) NConstant.TOKEN else NConstant.AUTH_TOKEN
        // The line picks the token source: IM uses TOKEN and the open gateway uses AUTH_TOKEN. A
        // null token adds no header.
        if (request.header("Token") == null && token != null) builder.header("Token", token)
        chain.proceed(builder.build())
    }

    /**
     * 当前地址连不上时换到该线路列表里的下一个地址，并通知监听方重建 Retrofit；本次请求仍按失败返回
     */
    private fun lineInterceptor(line: Int, listener: MultilineMonitoringListener?) = Interceptor { chain ->
        try {
            // Only IOExceptions switch lines. HTTP error codes pass through untouched.
            chain.proceed(chain.request())
        } catch (e: IOException) {
            val urls = if (line == 0) NConstant.BASE_URLS else NConstant.OPEN_GATEWAY_BASE_URLS
            val current = if (line == 0) NConstant.BASE_URL else NConstant.OPEN_GATEWAY_BASE_URL
            // With zero or one URL there is nothing to switch to, but the IOException is still
            // rethrown.
            if (urls.size > 1) {
                // indexOf gives -1 for a URL missing from the list, so the switch lands on index
                // 0. With 3 URLs, index 2 wraps to 0.
                val next = urls[(urls.indexOf(current) + 1) % urls.size]
                "线路$line 切换：$current -> $next".okLogE()
                if (line == 0) NConstant.BASE_URL = next else NConstant.OPEN_GATEWAY_BASE_URL = next
                listener?.onMultilineMonitoringBack(line)
            }
            // Rethrown so fetchRequest still maps this call to a network error.
            throw e
        }
    }
}
