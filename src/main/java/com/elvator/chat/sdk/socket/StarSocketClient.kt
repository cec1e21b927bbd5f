package com.elvator.chat.sdk.socket

import java.net.URI
import java.nio.ByteBuffer
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

/**
 * WebSocket 客户端基类：各回调默认不处理，由使用方按需覆盖
 */
open class StarSocketClient(uri: URI) : WebSocketClient(uri) {

    /**
     * Every callback is empty, and text and binary messages arrive separately. Events are dropped
     * unless a subclass overrides them.
     */
    override fun onOpen(handshakedata: ServerHandshake) {
    }

    override fun onMessage(message: String) {
    }

    override fun onMessage(bytes: ByteBuffer) {
    }

    override fun onClose(code: Int, reason: String, remote: Boolean) {
    }

    override fun onError(ex: Exception) {
    }
}
