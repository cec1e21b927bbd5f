package com.star.sdk.data.utils

import android.content.Context
import android.text.TextUtils
import java.net.Inet4Address
import java.net.NetworkInterface

object NetWorkUtil {

    /**
     * 是否设置了网络代理
     */
    fun isWifiProxy(context: Context): Boolean {
        val host = System.getProperty("http.proxyHost")
        // A missing or non-numeric port becomes -1, so a host without a usable port counts as no
        // proxy.
        val port = System.getProperty("http.proxyPort")?.toIntOrNull() ?: -1
        return !TextUtils.isEmpty(host) && port != -1
    }

    /**
     * 局域网 IPv4 地址
     */
    fun getHostIp(): String? {
        return try {
            NetworkInterface.getNetworkInterfaces()?.toList()
                ?.flatMap { it.inetAddresses.toList() }
                ?.firstOrNull { !it.isLoopbackAddress && it is Inet4Address }
                ?.hostAddress
        } catch (e: Exception) {
            null
        }
    }
}
