/*
 * Wraps a java_websocket client for one connection identified by uuid. Construction immediately
 * builds a StarSocketClient subclass, adds the handshake headers and starts a blocking connect on
 * a coroutine, so the object is already connecting when the constructor or getSocketClient
 * returns. Binary messages, open, error and close events go to the listener tagged with uuid,
 * while text frames, pings and pongs reach only the superclass. onDestroy closes the socket and
 * nulls both client and listener.
 */
package com.elvator.chat.sdk.socket

import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import java.net.URI
import java.nio.ByteBuffer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.java_websocket.WebSocket
import org.java_websocket.framing.Framedata
import org.java_websocket.handshake.ServerHandshake

/**
 * WebSocketClient
 *
 */
class StarWebSocketClient(
    private val uri: URI,
    private val uuid: String,
    private val token: String,
    private var listener: SocketClientListener?
) {
    /**
     * Public and nullable: set during init and null after onDestroy, so callers must null-check
     * it.
     */
    var client: StarSocketClient? = null

    init {
        initWebSocketClient()
    }

    /**
     * 私有方法初始化WebSocket客户端连接
     * 设置连接参数和事件回调
     */
    private fun initWebSocketClient() {
        client = object : StarSocketClient(uri) {
            // Binary frames are the only message type forwarded to the listener.
            override fun onMessage(buffer: ByteBuffer) {
                super.onMessage(buffer)
                // 通过监听器回调收到的消息
                listener?.onMessage(buffer, uuid)
            }

            // Text frames stop at the superclass; the listener never receives them.
            override fun onMessage(msg: String) {
                super.onMessage(msg)
            }

            override fun onOpen(handshakes: ServerHandshake) {
                super.onOpen(handshakes)
                // 通过监听器回调连接成功
                listener?.onOpen(handshakes, uuid)
            }

            override fun onError(ex: Exception) {
                super.onError(ex)
                // 通过监听器回调错误信息
                listener?.onError(ex, uuid)
            }

            override fun onClose(code: Int, reason: String, remote: Boolean) {
                super.onClose(code, reason, remote)
                // 通过监听器回调连接关闭
                listener?.onClose(code, reason, remote, uuid)
            }

            override fun onWebsocketPing(conn: WebSocket, f: Framedata) {
                super.onWebsocketPing(conn, f)
            }

            override fun onWebsocketPong(conn: WebSocket, f: Framedata) {
                super.onWebsocketPong(conn, f)
            }
        }

        WCommonUtil.wLog("准备链接Socket--uuid:${uuid}")
        client?.apply {
            addHeader("Xh-Os", "android")
            addHeader("Xh-Source", "customer")
            addHeader("Xh-Sdk-Version", "4.18.0")
            // The token goes first in the comma-separated subprotocol list, with "json" after it.
            addHeader("Sec-Websocket-Protocol", token + "," + "json")
            addHeader("Business-Key", MConstant.APP_KEY)
            addHeader("Xh-Client-Key", uuid)
            addHeader("Upgrade", "websocket")
            addHeader("Connection", "upgrade")
            // Seconds for java_websocket's lost-connection check.
            connectionLostTimeout = 10
            // connectBlocking holds its thread until the handshake succeeds or fails, so it runs
            // off the caller's thread. Results arrive only through onOpen or onError, and
            // onDestroy does not cancel this job.
            GlobalScope.launch {
                connectBlocking()
            }
        }
    }

    /**
     * 获取Socket客户端实例的公共方法
     * 使用同步确保线程安全
     */
    companion object {
        /**
         * Only serializes creation. Each call returns a new instance, so nothing is shared.
         */
        @Synchronized
        fun getSocketClient(uri: URI, uuid: String, token: String, listener: SocketClientListener?): StarWebSocketClient {
            return StarWebSocketClient(uri, uuid, token, listener)
        }
    }

    /**
     * 释放客户端和监听器的引用
     */
    fun onDestroy() {
        // Closes the socket, then drops the references to stop further listener callbacks.
        client?.close()
        client = null
        listener = null
    }
}
