package com.elvator.chat.sdk;

import com.elvator.chat.sdk.entity.Message;
import com.elvator.chat.sdk.listener.MessageStatusListener;
import com.elvator.chat.sdk.listener.OfflineMessageListener;
import com.elvator.chat.sdk.listener.OnFaceClickListener;
import com.elvator.chat.sdk.listener.ReceiveMessageListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息分发：Socket 与本地库把新消息、状态变化和离线通知交给注册的页面
 */
public class StarChatUtil {
    /**
     * Must be volatile for the double-checked lock, so another thread never sees a half-built
     * instance.
     */
    private static volatile StarChatUtil instance;

    //会话已结束（player_finished），下次发送前需要重建客服会话
    public boolean need_build_new_custom = false;

    /**
     * Copy-on-write lists: each notify loop walks a snapshot, so a listener can unregister inside
     * its callback and other threads can register while a notify is running.
     */
    private final List<ReceiveMessageListener> receiveMessageListeners = new CopyOnWriteArrayList<>();
    private final List<MessageStatusListener> messageStatusListeners = new CopyOnWriteArrayList<>();
    private final List<OfflineMessageListener> offlineMessageListeners = new CopyOnWriteArrayList<>();
    /**
     * Only one face listener is kept. Setting a new one replaces the old one, and null clears it.
     */
    private OnFaceClickListener onFaceClickListener;

    public static StarChatUtil getInstance() {
        if (instance == null) {
            synchronized (StarChatUtil.class) {
                if (instance == null) instance = new StarChatUtil();
            }
        }
        return instance;
    }

    public boolean isNeed_build_new_custom() {
        return need_build_new_custom;
    }

    public void setNeed_build_new_custom(boolean need_build_new_custom) {
        this.need_build_new_custom = need_build_new_custom;
    }

    /**
     * The contains check keeps a page that registers twice from getting each message twice.
     */
    public void registerReceiveMessageListener(ReceiveMessageListener listener) {
        if (!receiveMessageListeners.contains(listener)) receiveMessageListeners.add(listener);
    }

    public void unRegisterReceiveMessageListener(ReceiveMessageListener listener) {
        receiveMessageListeners.remove(listener);
    }

    public void registerMessageStatusListener(MessageStatusListener listener) {
        if (!messageStatusListeners.contains(listener)) messageStatusListeners.add(listener);
    }

    public void unregisterMessageStatusListener(MessageStatusListener listener) {
        messageStatusListeners.remove(listener);
    }

    public void registerOfflineMessageListener(OfflineMessageListener listener) {
        if (!offlineMessageListeners.contains(listener)) offlineMessageListeners.add(listener);
    }

    public void unregisterOfflineMessageListener(OfflineMessageListener listener) {
        offlineMessageListeners.remove(listener);
    }

    public void setOnFaceClickListener(OnFaceClickListener listener) {
        onFaceClickListener = listener;
    }

    public OnFaceClickListener getOnFaceClickListener() {
        return onFaceClickListener;
    }

    /**
     * Listeners run on the caller's thread, in the order they registered.
     */
    public void notifyReceiveMessageListener(Message message) {
        for (ReceiveMessageListener listener : receiveMessageListeners) listener.receive(message);
    }

    public void notifyUpdateMessageStatus(Message message) {
        for (MessageStatusListener listener : messageStatusListeners) listener.updateStatus(message);
    }

    /**
     * seq is passed through unchanged from the caller.
     */
    public void notifyOfflineMessageListener(String chatId, long seq) {
        for (OfflineMessageListener listener : offlineMessageListeners) listener.offlineMessageListener(chatId, seq);
    }
}
