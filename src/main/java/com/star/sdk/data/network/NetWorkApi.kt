package com.star.sdk.data.network

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.star.sdk.data.bean.BaseResponseBean
import com.star.sdk.data.bean.DataReportBean
import com.star.sdk.data.bean.EventConfigBean
import com.star.sdk.data.bean.EventConfigResponseBean
import com.star.sdk.data.bean.SyncTimeResponseBean
import com.star.sdk.data.network.interceptor.CommonRequestInterceptor
import com.star.sdk.data.utils.MConstant
import com.star.sdk.data.utils.UniqueIdGenerator
import com.star.sdk.data.utils.WCommonUtil.wLogD
import com.star.sdk.data.utils.WCommonUtil.wLogE
import com.star.sdk.data.utils.encry.AesDataEncryptor
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor

/**
 * 数据收集端接口：上报内容 AES-CFB 加密（Xh-Aes-Iv），密文做 HMAC 签名（Xh-Sign）
 */
object NetWorkApi {

    private val gson: Gson by lazy { Gson() }

    private val okHttpClient: OkHttpClient by lazy {
        val loggingInterceptor = HttpLoggingInterceptor()
        // Without debug the interceptor stays at its default level and logs nothing.
        if (MConstant.isDeBug) {
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        }
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(CommonRequestInterceptor())
            .addInterceptor(loggingInterceptor)
            .build()
    }

    /**
     * 获取事件白名单配置：回调最大上报数量与规则，失败时均为空
     */
    fun getEventConfig(callback: (maxNum: Int?, list: List<EventConfigBean>?) -> Unit) {
        ThreadPoolManager.executeNetwork {
            val type = object : TypeToken<BaseResponseBean<EventConfigResponseBean>>() {}.type
            val response: BaseResponseBean<EventConfigResponseBean>? = get(ApiConstant.EVENT_CONFIG, type)
            // Callbacks run on the network thread, not the main thread.
            if (ApiConstant.isSuccess(response?.code)) {
                callback(response?.data?.maxNum, response?.data?.rules)
            } else {
                callback(null, null)
            }
        }
    }

    /**
     * 同步服务器时间与ip信息，无论成功与否都回调
     */
    fun syncTime(callback: () -> Unit) {
        ThreadPoolManager.executeNetwork {
            val type = object : TypeToken<BaseResponseBean<SyncTimeResponseBean>>() {}.type
            val response: BaseResponseBean<SyncTimeResponseBean>? = get(ApiConstant.SYNC_TIME, type)
            if (ApiConstant.isSuccess(response?.code)) {
                response?.data?.milli?.let {
                    // Local clock minus server clock: local 1000 ms and server 900 ms give 100 ms.
                    MConstant.timeDifference = System.currentTimeMillis() - it
                }
                MConstant.ipInfoBean = response?.data?.ip_info
            }
            // Called even on failure, so startup can go on without synced time.
            callback()
        }
    }

    fun eventReport(bean: DataReportBean, isUserEvent: Boolean = false, callback: (code: Int?, msg: String?) -> Unit) {
        eventReport(gson.toJson(listOf(bean)), isUserEvent, callback)
    }

    /**
     * 上报事件列表 json：[{uid, data[, clickRnk]}]
     */
    fun eventReport(json: String, isUserEvent: Boolean = false, callback: (code: Int?, msg: String?) -> Unit) {
        ThreadPoolManager.executeNetwork {
            // On encryption failure no request is sent and callback gets a null code.
            AesDataEncryptor.cfbEncrypt(json) { data, iv ->
                if (data == null || iv == null) {
                    callback(null, "encrypt failed")
                    return@cfbEncrypt
                }
                val path = if (isUserEvent) ApiConstant.USER_EVENT_REPORT else ApiConstant.EVENT_REPORT
                val request = Request.Builder().url(ApiConstant.BASE_URL + path)
                    .addHeader("Xh-Aes-Iv", iv)
                    .addHeader("Xh-Sign", AesDataEncryptor.hashHmac(data))
                    .addHeader("Request-Id", UniqueIdGenerator.getUUID())
                    .post(data.toRequestBody("text/plain; charset=utf-8".toMediaTypeOrNull()))
                    .build()
                try {
                    okHttpClient.newCall(request).execute().use { response ->
                        val body = response.body?.string()
                        wLogD("事件上报响应($path)：${response.code} $body")
                        // A non-2xx reply is not parsed; a success reply whose body is not valid
                        // JSON throws and lands in the catch.
                        val result: BaseResponseBean<Any>? = if (response.isSuccessful) {
                            gson.fromJson(body, object : TypeToken<BaseResponseBean<Any>>() {}.type)
                        } else null
                        // When the body gives no code, the HTTP status is reported, e.g. 500 and
                        // its reason phrase.
                        callback(result?.code ?: response.code, result?.msg ?: result?.message ?: response.message)
                    }
                } catch (e: Exception) {
                    wLogE("事件上报异常：$e")
                    callback(null, e.message)
                }
            }
        }
    }

    /**
     * Returns null on a non-2xx reply, an exception or an empty body, and callers treat all of
     * these as failure.
     */
    private fun <T> get(path: String, type: Type): BaseResponseBean<T>? {
        val request = Request.Builder().url(ApiConstant.BASE_URL + path)
            .addHeader("Request-Id", UniqueIdGenerator.getUUID())
            .get().build()
        return try {
            okHttpClient.newCall(request).execute().use { response ->
                val body = response.body?.string()
                wLogD("请求响应($path)：${response.code} $body")
                if (response.isSuccessful) gson.fromJson<BaseResponseBean<T>>(body, type) else null
            }
        } catch (e: Exception) {
            wLogE("请求异常($path)：$e")
            null
        }
    }
}
