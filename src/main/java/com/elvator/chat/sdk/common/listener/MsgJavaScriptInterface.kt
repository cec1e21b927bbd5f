package com.elvator.chat.sdk.common.listener

import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ProgressBar
import com.elvator.chat.sdk.activity.NPreViewActivity
import com.elvator.chat.sdk.bean.ImgListBean
import com.elvator.chat.sdk.common.base.WBaseActivity
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.view.MyWebView
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.vm.ChatViewModel

/**
 * 网页消息（web 表单）的 JS 接口（页面中为 window.android）：点击图片看大图，
 * 表单取自己的视图状态、提交表单；结果经 jsCallback（key 1）回传页面的 callback 方法
 */
class MsgJavaScriptInterface(
    private val activity: WBaseActivity<*, *>,
    private val webView: MyWebView,
    private val progressBar: ProgressBar,
    private val jsCallback: JsCallback,
    private val message: Message
) {
    /**
     * Null when the activity's view model is not a ChatViewModel. Then getMsgView and
     * submitMsgView never answer the page.
     */
    private val viewModel get() = activity.viewModel as? ChatViewModel

    /** A picture of the page was tapped: it opens in the preview. */
    @JavascriptInterface
    fun viewLargerPicture(src: String?, messageId: String?) {
        // If the page gives no id, this message's id is used. imgType 0 marks a picture, not a
        // video.
        val picture = ImgListBean(src, imgType = 0, msgId = messageId ?: message.message_id, nickName = message.name,
            sendTime = message.sendTime, headPath = message.headUrl)
        // A list holding one picture, opened at index 0.
        NPreViewActivity.start(activity, 0, MConstant.gson.toJson(listOf(picture)))
    }

    /** The form asks for its view (status, what was submitted); an empty value when it failed. */
    @JavascriptInterface
    fun getMsgView(callback: String?) {
        // Moved to the UI thread because JS bridge calls arrive on a background thread.
        activity.runOnUiThread {
            // Only the first view is returned. A null or empty result goes back as an empty
            // string.
            viewModel?.getMsgViewConfigInfo(arrayListOf(message.message_id)) { views ->
                jsCallback.jsCallback(webView, 1, views?.firstOrNull()?.let { MConstant.gson.toJson(it) } ?: "", callback)
            }
        }
    }

    /** The form submits its data; the progress shows until the answer's code goes back to the page. */
    @JavascriptInterface
    fun submitMsgView(submitData: String?, callback: String?) {
        activity.runOnUiThread {
            progressBar.visibility = View.VISIBLE
            viewModel?.submitMsgView(message.message_id, submitData ?: "") { code ->
                progressBar.visibility = View.GONE
                // A null code goes back to the page as -1.
                jsCallback.jsCallback(webView, 1, code ?: -1, callback)
            }
        }
    }
}
