package com.elvator.chat.sdk.listener;

/**
 * 有离线消息待拉取：会话id 与服务器最新序号
 */
public interface OfflineMessageListener {
    /**
     * seq is the newest sequence number in chatId, not a count of messages.
     */
    void offlineMessageListener(String chatId, long seq);
}
