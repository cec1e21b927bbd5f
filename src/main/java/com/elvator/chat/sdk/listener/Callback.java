package com.elvator.chat.sdk.listener;

/**
 * 通用结果回调
 */
public interface Callback {
    /**
     * The argument's type depends on the request, for example SessionInfoResult.
     */
    void back(Object any);
}
