package com.elvator.chat.sdk.common.listener;

import android.view.View;

import com.elvator.chat.sdk.entity.Message;

/**
 * 长按消息：type 0 弹出撤回/复制，1 弹出查看引用；copingText 为可复制的文字
 */
public interface MsgOnLongCallback {
    void back(int type, View view, Message msg, String copingText);
}
