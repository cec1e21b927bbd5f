package com.elvator.chat.sdk.common.listener;

import org.java_websocket.handshake.ServerHandshake;

/**
 * WebSocket 连接状态回调
 */
public interface WebSocketClientListener {
    void onOpen(ServerHandshake handShakeData);

    /**
     * remote is true when the server started the close. code is the WebSocket close code.
     */
    void onClose(int code, String reason, boolean remote);

    void onError(Exception ex);
}
