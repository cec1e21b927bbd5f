package com.elvator.chat.sdk.common.listener;

import com.elvator.chat.sdk.common.view.MyWebView;

/**
 * 网页通过 JS 接口发来的调用：key 为操作，callback 为回传结果的 JS 方法名
 */
public interface JsCallback {
    void jsCallback(MyWebView webView, int key, Object value, String callback);
}
