package com.elvator.chat.sdk.common.listener;

import com.elvator.chat.sdk.entity.Message;

/**
 * 消息弹窗的操作：type 1 撤回，2 定位引用的消息，3 查看详情
 */
public interface MsgOperationCallback {
    void back(int type, Message msg);
}
