/*
 * Interim, until the media issue writes common.listener.MsgJavaScriptInterface (the JS bridge of a
 * web-page message, named "android" in its page): the constructor ChatControl calls. The page's
 * calls are the media issue's. Delete this file when that class comes.
 */
package com.elvator.chat.sdk.common.listener

import android.widget.ProgressBar
import com.elvator.chat.sdk.common.base.WBaseActivity
import com.elvator.chat.sdk.common.view.MyWebView
import com.elvator.chat.sdk.entity.Message

class MsgJavaScriptInterface(
    private val activity: WBaseActivity<*, *>,
    private val webView: MyWebView,
    private val progressBar: ProgressBar,
    private val jsCallback: JsCallback,
    private val message: Message
)
