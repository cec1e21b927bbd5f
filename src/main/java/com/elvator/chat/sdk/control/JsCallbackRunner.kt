package com.elvator.chat.sdk.control

import com.elvator.chat.sdk.common.view.MyWebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 网页消息的 JS 调用：key 1 把参数回传给网页的 message 方法
 */
suspend fun jsCallbackRunner(key: Int, control: ChatControl, webView: MyWebView, parameter: Any, message: String?) {
    when (key) {
        // The WebView must be used on the main thread. Keys other than 1 do nothing.
        1 -> withContext(Dispatchers.Main) { control.executeJSFun(webView, parameter, message) }
    }
}
