package com.elvator.chat.sdk.common.tools

import android.content.Context
import com.elvator.chat.sdk.bean.NetworkProbeResponseBean
import com.elvator.chat.sdk.bean.PongBean
import com.elvator.chat.sdk.bean.SpPongBean
import com.elvator.chat.sdk.utils.SharedPreferencesUtil
import com.google.gson.Gson
import com.star.sdk.network.tools.NConstant
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 多线路测速：同一下标的 IM 网关、开放网关和 Socket 地址组成一条线路。
 * 缓存（star_SpPongBeanKey_v2）中有这组线路的测速结果时直接用最快的一条；否则在后台请求各线路
 * IM 网关的 ping，按耗时排序缓存，并切换到最快的可达线路。只有一条线路时无需选择。
 * 线路切换后 BaseViewModel 会清空缓存，下次启动重新测速。
 */
object MultiLinkUtils {
    private const val SP_PONG_KEY = "star_SpPongBeanKey_v2"
    /**
     * PongBean's default duration. A route at or above it was never measured or failed, and is
     * never switched to.
     */
    private const val UNREACHABLE = 999999999999 //PongBean 的默认耗时
    private val gson by lazy { Gson() }
    private val client by lazy {
        OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build()
    }

    fun starTest(context: Context) {
        // Routes pair up by index. A missing open gateway falls back to OPEN_GATEWAY_BASE_URL, and
        // a missing socket falls back to the first socket URL. Example: 3 IM URLs and 2 sockets
        // give route 3 the first socket.
        val routes = NConstant.BASE_URLS.mapIndexed { i, imUrl ->
            PongBean(
                imUrl,
                NConstant.OPEN_GATEWAY_BASE_URLS.getOrElse(i) { NConstant.OPEN_GATEWAY_BASE_URL },
                MConstant.SOCKET_BASE_URLS.getOrElse(i) { MConstant.SOCKET_BASE_URLS.firstOrNull() ?: "" }
            )
        }
        // With fewer than two routes there is nothing to choose, and nothing is cached.
        if (routes.size < 2) return
        // The cache belongs to this ordered list of IM URLs. Any change to the list causes a fresh
        // measurement.
        val spKey = routes.joinToString(",") { it.imUrl }
        // Unreadable cached JSON counts as no cache.
        val cache = try {
            gson.fromJson(SharedPreferencesUtil.getDataFromSharedPreferences(context, SP_PONG_KEY), SpPongBean::class.java)
        } catch (e: Exception) {
            null
        }
        // A cache hit switches at once on the caller's thread. A miss switches later, from the
        // background thread.
        if (cache?.spKey == spKey && !cache.data.isNullOrEmpty()) {
            useRoute(cache.data!![0])
            return
        }
        thread(name = "star-multi-link") {
            // Pings run one after another. A failed ping keeps the default duration, so that route
            // sorts last.
            routes.forEach { it.pong = ping(it.imUrl) ?: it.pong }
            // sortedBy is stable, so routes with equal times keep their configured order.
            val sorted = ArrayList(routes.sortedBy { it.pong })
            // Stored whatever the outcome, so the next start skips measuring for this URL set.
            SharedPreferencesUtil.saveDataToSharedPreferences(context, SP_PONG_KEY, gson.toJson(SpPongBean(spKey, sorted)))
            // Safe to index, because there are at least two routes here.
            useRoute(sorted[0])
        }
    }

    /**
     * 返回请求耗时（毫秒），不可达时返回 null
     */
    private fun ping(imUrl: String): Long? {
        // The time covers connecting, the response and reading the body.
        val start = System.currentTimeMillis()
        return try {
            // imUrl must end with a slash, because "ping" is appended as is.
            client.newCall(Request.Builder().url(imUrl + "ping").build()).execute().use { response ->
                if (!response.isSuccessful) return null
                val bean = gson.fromJson(response.body?.string(), NetworkProbeResponseBean::class.java)
                val pong = System.currentTimeMillis() - start
                WCommonUtil.wLog("线路测速 $imUrl：${pong}ms IP:${bean?.data?.IP}")
                pong
            }
        } catch (e: Exception) {
            WCommonUtil.wLog("线路测速 $imUrl 失败：$e")
            null
        }
    }

    private fun useRoute(route: PongBean) {
        if (route.pong >= UNREACHABLE) return
        NConstant.BASE_URL = route.imUrl
        NConstant.OPEN_GATEWAY_BASE_URL = route.openUrl
        // The chosen socket goes first and the rest keep their order without duplicates. Example:
        // [A, B, C] with B chosen gives [B, A, C].
        MConstant.SOCKET_BASE_URLS = arrayOf(route.socketUrl) + MConstant.SOCKET_BASE_URLS.filter { it != route.socketUrl }
    }
}
