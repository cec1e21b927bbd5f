package com.elvator.chat.sdk.listener;

import com.elvator.chat.sdk.entity.Message;

/**
 * 收到新消息
 */
public interface ReceiveMessageListener {
    /**
     * Receives new messages only. Status changes go to MessageStatusListener.
     */
    void receive(Message msg);
}
