package com.elvator.chat.sdk.socket

import java.nio.ByteBuffer
import org.java_websocket.handshake.ServerHandshake

/**
 * Socket 连接事件，uuid 区分是哪一次连接
 */
interface SocketClientListener {
    /**
     * uuid lets events from an older connection be told apart from the current one.
     */
    fun onOpen(handShakeData: ServerHandshake, uuid: String)

    fun onMessage(buffer: ByteBuffer, uuid: String)

    fun onError(ex: Exception, uuid: String)

    fun onClose(code: Int, reason: String, remote: Boolean, uuid: String)
}
