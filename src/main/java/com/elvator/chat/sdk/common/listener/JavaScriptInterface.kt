package com.elvator.chat.sdk.common.listener

import android.app.Activity
import android.webkit.JavascriptInterface
import com.elvator.chat.sdk.common.view.MyWebView

/**
 * 公共web页面的 JS 接口（页面中为 window.android）：页面的调用交给 jsCallback，结果回传页面的 callback 方法
 */
class JavaScriptInterface(
    private val activity: Activity,
    private val webView: MyWebView,
    private val jsCallback: JsCallback,
    private val expandInfo: String?
) {
    /** The page asks for the extra information it was opened with; it comes back to callback. */
    @JavascriptInterface
    fun getExpandInfo(callback: String?) {
        // @JavascriptInterface calls arrive on the WebView's background thread, and this reply is
        // sent from that thread. A null expandInfo goes back as an empty string.
        jsCallback.jsCallback(webView, 1, expandInfo ?: "", callback)
    }

    /** The page is done, e.g. a submitted form. */
    @JavascriptInterface
    fun closePage() {
        // finish has to run on the UI thread.
        activity.runOnUiThread { activity.finish() }
    }
}
