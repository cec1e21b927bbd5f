/*
 * Sends a request and, when it throws or comes back unsuccessful, retries it against the other
 * base addresses in order by swapping the address part of the URL. Each attempt goes through
 * doRequest, which schedules a 15-second cancel of the whole call on the main thread and removes
 * it once the attempt returns. Requests whose tag carries the opt-out marker get the first attempt
 * only.
 */
package com.star.sdk.net.interceptor

import android.os.Handler
import android.os.Looper
import com.star.sdk.net.net.okLogE
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 *
 * @param AllBaseUrl Array<String>
 * 请求超时重试拦截器
 */
class RetryAndChangeUrlInterceptor(AllBaseUrl: Array<String>) : Interceptor {
    private val AllBaseUrl: Array<String>
    private var retryCount = AllBaseUrl.size //重试的次数
    private val delayMillis: Long = 15000 // 超时时间

    // 主线程Handler
    private val handler = Handler(Looper.getMainLooper())
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        logE("tags:" +  request.tag())

        val tag = request.tag()
        return try {
            var lastError: IOException? = null
            var response: Response? = null
            try {
                response = doRequest(chain, request)
            } catch (e: IOException) {
                lastError = e
            }
            var index = 0

            // 带有此标记的请求不切换线路
            tag?.run {
                if (toString().contains("tagDisablingRouteSwitchover")) {
                    // The first result is returned, or its error is rethrown; lastError is always
                    // set when response is null, because doRequest either returns or throws.
                    return response ?: throw lastError!!
                }
            }

            var currentUrl = request.url.toString()
            logE("拦截器当前请求：url:$currentUrl\nisSuccessful:$response")
            // With addresses A, B and C, a failed first try moves index from 0 to 1 (A replaced by
            // B), then from 1 to 2 (B by C). The loop stops at index 2, so there are three
            // attempts at most, and an empty array skips the loop entirely.
            while ((null == response || !response.isSuccessful) && index < retryCount - 1) {
                val oldIndex: Int = index++ % AllBaseUrl.size
                val newIndex: Int = index % AllBaseUrl.size
                currentUrl = switchServer(currentUrl, oldIndex, newIndex)
                logE(">>>拦截器-切换地址：url:$currentUrl")
                // The failed response is closed before the next proceed, so its connection is
                // released.
                response?.close()
                try {
                    response = doRequest(chain, request.newBuilder().url(currentUrl).build())
                } catch (e: IOException) {
                    response = null
                    lastError = e
                }
                logE("$index>>>拦截器-进入循环：response:$response")
            }
            response ?: throw lastError!!
        } catch (e: Exception) {
            logE("RetryAndChangeUrlInterceptor>>拦截器异常：" + e)
            if (e is IOException) {
                throw e
            } else {
                throw IOException(e)
            }
        }
    }

    private fun doRequest(chain: Interceptor.Chain, request: Request): Response {
        logE(">>>拦截器-开始请求")
        val cancelRequest = Runnable {
            logE("取消网络请求")
            chain.call().cancel()
        }
        logE("开启超时拦截")
        // The cancel fires only if proceed has not returned within delayMillis, and it is removed
        // on both success and failure so it cannot fire later.
        handler.postDelayed(cancelRequest, delayMillis)
        try {
            val response = chain.proceed(request)
            logE("removeCallbacksAndMessages")
            handler.removeCallbacks(cancelRequest)
            return response
        } catch (e: Throwable) {
            handler.removeCallbacks(cancelRequest)
            if (e is IOException) {
                throw e
            } else {
                throw IOException(e)
            }
        }
    }

    // 切换服务器地址
    private fun switchServer(currentUrl: String, oldIndex: Int, newIndex: Int): String {
        var currentUrl = currentUrl
        if (newIndex >= AllBaseUrl.size && oldIndex >= AllBaseUrl.size) {
            return currentUrl
        }
        val oldServer: String = AllBaseUrl.get(oldIndex)
        val newServer: String = AllBaseUrl.get(newIndex)
        // If the URL does not contain the old address, replace leaves it unchanged and the next
        // attempt goes to the same URL.
        currentUrl = currentUrl.replace(oldServer, newServer, false)
        return currentUrl
    }

    private fun logE(string: String) {
        string.okLogE()
    }

    init {
        retryCount = AllBaseUrl.size
        this.AllBaseUrl = AllBaseUrl
    }
}
