package com.elvator.chat.sdk.listener;

import com.elvator.chat.sdk.entity.Message;

/**
 * 消息状态（发送、已读、撤回）变化
 */
public interface MessageStatusListener {
    /**
     * Fires for send, read and recall changes alike; the message shows which.
     */
    void updateStatus(Message msg);
}
