package com.elvator.chat.sdk.common.listener;

/**
 * 未读消息数量回调；-1 表示查询失败
 */
public interface QueryUnreadMessageListener {
    void queryUnreadMessageBack(int number);
}
