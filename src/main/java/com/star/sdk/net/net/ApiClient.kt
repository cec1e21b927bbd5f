/*
 * Builds the Retrofit instances and their OkHttp clients. Each client gets 15-second timeouts and
 * the shared-header interceptor, plus a body-level logger in debug builds. Each Retrofit pairs one
 * of two base URLs with a lenient Gson converter. The lazy properties create these objects on
 * first use, and apiService and createApi both go through the route-0 retrofit.
 */
package com.star.sdk.net.net

import android.os.Build
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.star.selravex.sdk.http.interceptor.SSLSocketClient as SampleSSLSocketClient
import com.star.sdk.net.interceptor.CommonRequestInterceptor
import com.star.sdk.net.tools.NConstant
import java.util.concurrent.TimeUnit
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {

    private const val TIME_OUT = 15L

    private val gson: Gson by lazy {
        // Lenient mode lets Gson accept JSON that its strict parsing would reject.
        GsonBuilder().setLenient().create()
    }

    private val client: OkHttpClient by lazy {
        getOkHttpClient(0)
    }

    private val clientOpenGateWay: OkHttpClient by lazy {
        getOkHttpClient(1)
    }

    val retrofit: Retrofit by lazy {
        getRetrofit(0)
    }
    val retrofitRoute1: Retrofit by lazy {
        getRetrofit(1)
    }
    val apiService: NetWorkApi by lazy {
        retrofit.create(NetWorkApi::class.java)
    }

    internal fun getOkHttpClient(route: Int = 0): OkHttpClient {
        val clientBuilder = OkHttpClient.Builder()
            .followRedirects(true) // 是否允许重定向
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
        // The custom socket factory and hostname verifier are installed only on API 24 and above;
        // older devices keep OkHttp's defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            clientBuilder.sslSocketFactory(SampleSSLSocketClient.getSSLSocketFactory(), SampleSSLSocketClient.X509 as X509TrustManager)
            clientBuilder.hostnameVerifier(SampleSSLSocketClient.getHostnameVerifier())
        }

        //token interceptor
        clientBuilder.addInterceptor(CommonRequestInterceptor())

        // The logger is added after the header interceptor, so the logged request already includes
        // the common headers.
        if(NConstant.isDeBug){
            val logInterceptor = HttpLoggingInterceptor()
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY) //强制添加打印日志
            clientBuilder.addInterceptor(logInterceptor)   //网络请求日志拦截器
        }
        return clientBuilder.build()
    }

    fun getRetrofit(route: Int = 0): Retrofit {
        // getOkHttpClient is called again here, so every Retrofit built this way gets a fresh
        // client instead of the lazy ones above.
        return Retrofit.Builder()
            .baseUrl(if (route == 0) NConstant.BASE_URL else NConstant.BASE_URL_ROUTE_1)
            .client(getOkHttpClient(route))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    inline fun <reified T> createApi(): T {
        return retrofit.create(T::class.java)
    }
}
