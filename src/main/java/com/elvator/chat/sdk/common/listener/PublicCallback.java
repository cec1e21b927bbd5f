package com.elvator.chat.sdk.common.listener;

/**
 * 带结果码的通用回调
 */
public interface PublicCallback {
    void back(int code, Object any);
}
