/*
 * Sends push reports to the gateway through one lazily built OkHttp client and runs each call on a
 * three-thread pool, so callers return before the request completes. Both methods build the full
 * URL by appending a path to ApiConstant.baseUrl. Token reporting posts JSON and reports the
 * outcome through a callback. Message status reporting sends a GET and ignores the response.
 */
package com.star.sdk.push.network

import android.text.TextUtils

import com.google.gson.Gson
import com.star.sdk.push.bean.ReportFreBaseInfo
import com.star.sdk.push.utils.MConstant
import com.star.sdk.push.utils.WCommonUtil

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import com.star.sdk.push.network.interceptor.CommonRequestInterceptor
import com.star.selravex.sdk.http.interceptor.RetryAndChangeUrlInterceptor
import com.star.selravex.sdk.http.interceptor.SSLSocketClient as ElvaTorSSLSocketClient

import org.json.JSONObject

object NetWorkApi {

    private val gson: Gson by lazy {
        Gson()
    }

    private val mediaType: MediaType? by lazy {
        "application/json; charset=utf-8".toMediaTypeOrNull()
    }

    /**
     * Built once, on first use, so a later change to the URL array does not change whether the
     * retry interceptor is present.
     */
    private val okHttpClient: OkHttpClient by lazy {

        val loggingInterceptor = HttpLoggingInterceptor()    //okhttp日志拦截器
        // Outside debug mode the interceptor keeps its default level and logs no request or
        // response detail.
        if (MConstant.isDeBug) {
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY //请求/响应行+头+体
        }

        val builder = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(CommonRequestInterceptor())
            .apply {
                if (ApiConstant.OPEN_GATEWAY_BASE_URLS.size > 1) {
                    addInterceptor(
                        RetryAndChangeUrlInterceptor(
                            ApiConstant.baseUrl,
                            ApiConstant.OPEN_GATEWAY_BASE_URLS
                        )
                    )
                }
            }
            .addInterceptor(loggingInterceptor)

        builder.sslSocketFactory(
            ElvaTorSSLSocketClient.getSSLSocketFactory(),
            ElvaTorSSLSocketClient.X509
        )
        builder.hostnameVerifier(
            ElvaTorSSLSocketClient.getHostnameVerifier(),
        )

        builder.build()
    }

    /**
     * Only execute is called, so the scheduling ability of this pool goes unused.
     */
    private val pool: ExecutorService = Executors.newScheduledThreadPool(3)


    /**
     * 上报firebase token
     */
    fun reportFireBaseInfo(fireBaseToken: String?, callback: ((isSuccess: Boolean) -> Unit)) {
        // A null or empty token returns without calling the callback.
        if (TextUtils.isEmpty(fireBaseToken)) return

        val reportFreBaseInfo = ReportFreBaseInfo(
            firebase_token = fireBaseToken
        )
        val requestJson = gson.toJson(reportFreBaseInfo)
        val requestBody: RequestBody = RequestBody.create(mediaType, requestJson)
        // The URL is the base URL with the path appended directly, so the base URL must end with a
        // slash.
        val request: Request = Request.Builder().url(ApiConstant.baseUrl + ApiConstant.REPORT_FIREBASE_TOKEN)
            .post(requestBody).build()
        pool.execute {
            try {
                // use closes the response whether or not the body is read.
                okHttpClient.newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        val jsonStr: String? = response.body?.string()
                        // A missing body or a body without "code" throws here and is reported as
                        // a failure.
                        val jsonObject = JSONObject(jsonStr)
                        // Success requires both HTTP success and a body code equal to 20000.
                        callback(jsonObject.getInt("code") == ApiConstant.SUCCESS_CODE)
                    }
                }
            } catch (e: Throwable) {
                WCommonUtil.wLogE("uploadFireBaseToken-响应异常：" + e.stackTraceToString(), true)
                // The callback runs on a pool thread, not on the caller's thread.
                callback(false)
            }
        }
    }



    /**
     * 上报消息状态
     */
    @Throws(UnsupportedEncodingException::class)
    fun reportMsgStatus(msgId: String?, msgStatus: Int) {
        WCommonUtil.wLogD(
            "上报消息状态-msgId:${msgId}" +
                    "\n" +
                    "msgStatus:$msgStatus",
            false
        )
        // A null or empty message id skips the report, after the log call above has already run.
        if (TextUtils.isEmpty(msgId)) {
            return
        }
        // The id is form-encoded before being placed in the path, so "a b" becomes "a+b", and the
        // two %d slots take appId and msgStatus in that order.
        val requestUrl = String.format(
            ApiConstant.MESSAGE_STATUS_NOTIFY,
            URLEncoder.encode(msgId, "UTF-8"),
            MConstant.appId,
            msgStatus
        )
        WCommonUtil.wLogD("FireBase-reportMsgStatus-url:$requestUrl", false)
        val request: Request = Request.Builder().url(ApiConstant.baseUrl + requestUrl)
            .get().build()
        pool.execute {
            try {
                // The response is closed at once and its content is never read; only exceptions
                // are logged.
                okHttpClient.newCall(request).execute().use { }
            } catch (e: Throwable) {
                WCommonUtil.wLogE("reportMsgStatus-响应异常：" + e.stackTraceToString(), true)
            }
        }
    }


}
