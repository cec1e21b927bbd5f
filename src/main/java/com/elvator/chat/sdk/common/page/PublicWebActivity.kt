/*
 * Loads a caller-supplied URL in an in-app WebView with a title bar and progress bar, hands
 * non-http links to other apps, and answers page file-upload requests from the device picture
 * picker. The companion start builds the launching Intent, and initView reads its extras,
 * normalizes the URL and then sets up and loads the WebView. File-chooser callbacks from the page
 * wait in two fields until the picker's result or failure answers and clears them. Bridge calls
 * arrive through jsCallback and are posted to a main-thread Handler, which evaluates the named
 * JavaScript callback and dismisses the loading indicator.
 */
package com.elvator.chat.sdk.common.page

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.star.sdk.network.tools.NConstant
import com.star.sdk.picselection.bean.LocalMediaBean
import com.star.sdk.picselection.listener.PicOnResultCallbackListener
import com.star.sdk.picselection.pic.PictureSelection
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.common.base.WBaseActivity
import com.elvator.chat.sdk.common.listener.JavaScriptInterface
import com.elvator.chat.sdk.common.listener.JsCallback
import com.elvator.chat.sdk.common.tools.GlideUtils
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.tools.WViewUtils
import com.elvator.chat.sdk.common.view.MyWebView
import com.elvator.chat.sdk.common.view.TopBar
import com.elvator.chat.sdk.common.vm.PublicViewModel
import com.elvator.chat.sdk.databinding.StarActWebBinding
import com.elvator.chat.sdk.utils.IntentUrlParser
import org.json.JSONObject

/**
 * 公共web页面
 */
internal class PublicWebActivity : WBaseActivity<StarActWebBinding, PublicViewModel>(), JsCallback {
    /**
     * Callback from the single-Uri openFileChooser forms; it is held until the picker answers in
     * openPhoto, then nulled.
     */
    private var uploadMessage: ValueCallback<Uri>? = null
    /**
     * Callback from onShowFileChooser, which expects an array of Uris; it is answered and cleared
     * together with uploadMessage.
     */
    private var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null
    /**
     * Starts as the raw "url" extra and is rewritten step by step in initView before initWebView
     * loads it.
     */
    private var urlPath: String? = null
    private val mWebView by lazy { binding.webView }
    /**
     * Defaults to false when the extra is absent, though start always puts it and defaults it to
     * true.
     */
    private val isAddArgument by lazy { intent.getBooleanExtra("isAddArgument", false) }
    private val expandInfo by lazy { intent.getStringExtra("expandInfo") }
    val topBar by lazy { binding.topBar }

    override fun initView() {
        this.urlPath = intent.getStringExtra("url")
        WCommonUtil.wLog("url:${this.urlPath}")
        // TextUtils.isEmpty is true for both null and "", so a missing URL closes the screen
        // before initWebView runs and its !! is never reached with null.
        if (TextUtils.isEmpty(this.urlPath)) {
            finish()
            return
        }
        this.urlPath = this.urlPath?.trim()
        if (this.urlPath?.startsWith("http") != true) {
            this.urlPath = "https://${this.urlPath}"
        }
        if (isAddArgument) {
            this.urlPath = "${this.urlPath}${if (this.urlPath?.contains("?") == true) "&" else "?"}app_key=${NConstant.APP_KEY}&lang=${MConstant.LANGUAGE_CODE}"
        }
        this.urlPath = GlideUtils.dealWithHttps(this.urlPath)
        binding.topBar.setActivity(this)
        binding.topBar.setTitle(intent.getStringExtra("webTitle"))
        initWebView()
    }

    override fun initData() {

    }

    private fun initWebView() {
        WViewUtils.setOnApplyWindowInsetsListener(binding.viewDivider, 3)
        WViewUtils.setOnApplyWindowInsetsListener(binding.viewBottomDivider, 2)

        // The bridge is registered under the name "android" before loadUrl, so page scripts can
        // reach it from the first load; this activity is passed in as its JsCallback.
        mWebView.addJavascriptInterface(JavaScriptInterface(this, mWebView, this, expandInfo), "android")

        mWebView.run {

            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    WCommonUtil.wLog("WEB>onPageStarted>url:$url")
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    WCommonUtil.wLog("WEB>onPageFinished>url:$url")
                }

                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    WCommonUtil.wLog("内部Web 跳转的url:$url")
                    // Links without an http prefix, such as custom schemes or intent: URLs, go to
                    // jumpIntent and the WebView does not load them; http links fall through to
                    // default handling.
                    if (url != null && !url.startsWith("http")) {
                        jumpIntent(url)
                        return true
                    }
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }

            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    binding.progressBar.progress = newProgress
                    // The bar hides only at 100 and nothing here shows it again, so later
                    // navigations display no progress.
                    if (newProgress == 100) {
                        binding.progressBar.visibility = View.GONE
                    }
                }

                // 扩展浏览器上传文件
                fun openFileChooser(
                    uploadMsg: ValueCallback<Uri>
                ) {
                    // Each single-Uri variant only stores its callback and opens the picker; the
                    // accept type and capture hints are ignored.
                    uploadMessage = uploadMsg
                    openPhoto()
                }

                fun openFileChooser(
                    uploadMsg: ValueCallback<Uri>, acceptType: String?
                ) {
                    uploadMessage = uploadMsg;
                    openPhoto();
                }

                override fun openFileChooser(
                    uploadMsg: ValueCallback<Uri>, acceptType: String?, capture: String?
                ) {
                    uploadMessage = uploadMsg;
                    openPhoto()
                }

                override fun onShowFileChooser(
                    webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams?
                ): Boolean {
                    // Returning true tells the WebView this activity owns the callback and will
                    // call onReceiveValue, which openPhoto's result or failure handler does.
                    uploadMessageAboveL = filePathCallback
                    openPhoto()
                    return true
                }
            }
            loadUrl(this@PublicWebActivity.urlPath!!)
        }
    }

    /**
     * 处理外部跳转
     */
    private fun jumpIntent(url: String) {
        WCommonUtil.wLog("跳转外部地址：$url")
        try {
            // Tries the URL as given first; if no app resolves it, IntentUrlParser's deepLink is
            // tried, and if that also fails to resolve, its fallbackUrl.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (intent.resolveActivity(packageManager) == null) {
                val intentUrlResult = IntentUrlParser.parse(url)
                WCommonUtil.wLog("地址解析结果-deepLink：${intentUrlResult.deepLink}\nextras:${intentUrlResult.extras}\nfallbackUrl:${intentUrlResult.fallbackUrl}\npackageName:${intentUrlResult.packageName}")
                intent.setData(Uri.parse(intentUrlResult.deepLink))
                if (intent.resolveActivity(packageManager) == null) {
                    intent.setData(Uri.parse(intentUrlResult.fallbackUrl))
                }
            }
            // On success the web screen finishes, so the external app replaces it; an exception
            // such as no activity for the final URI is only logged and the page stays open.
            startActivity(intent)
            finish()
        } catch (e: Exception) {
            WCommonUtil.wLog("内部Web 跳转异常（$url）\ne：${e.stackTraceToString()}")
        }
    }

    fun openPhoto() {
        // The same picker result feeds both callback fields, so whichever file-chooser form fired
        // receives the picked Uri.
        PictureSelection.pictureBuild(activity).isCompression(true).setMimeType(4).build().openPhoto(object : PicOnResultCallbackListener {
            override fun onResult(result: LocalMediaBean?) {
                result?.let {
                    uploadMessage?.onReceiveValue(it.uri)
                    // listOfNotNull drops a null uri, so the array callback then gets an empty
                    // array rather than one holding null.
                    uploadMessageAboveL?.onReceiveValue(listOfNotNull(it.uri).toTypedArray())
                    uploadMessage = null
                    uploadMessageAboveL = null
                }
            }

            override fun onFailure(code: Int, msg: String?) {
                // Passing null reports the selection as cancelled, which lets the WebView issue a
                // later file-chooser request.
                uploadMessage?.onReceiveValue(null)
                uploadMessageAboveL?.onReceiveValue(null)
                uploadMessage = null
                uploadMessageAboveL = null
            }

        })
    }

    companion object {
        /**
         *
         * @param context Context?
         * @param url String   要加载的 URL
         * @param webTitle String? 标题
         * @param isAddArgument Boolean  是否在 URL 中添加 app_key 和 lang 参数
         * @param expandInfo String? 扩展参数
         */
        fun start(context: Context? = ChatApplication.INSTANT, url: String?, webTitle: String? = null, isAddArgument: Boolean = true, expandInfo: String? = null) {
            // A null url or null context starts nothing; a null webTitle is stored as "".
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context such as the application start the
            // screen.
            if (url != null) {
                context?.let {
                    it.startActivity(Intent(it, PublicWebActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("url", url).putExtra("webTitle", webTitle ?: "").putExtra("isAddArgument", isAddArgument).putExtra("expandInfo", expandInfo))
                }
            }
        }
    }

    /**
     * Builds a call whose argument is the parameter's toString quoted by JSONObject.quote, e.g.
     * callback "done" with value 5 runs done("5"); a null callback runs nothing, and the executeJS
     * field is cleared either way.
     */
    private fun executeJSFun(parameter: Any?, executeJS: String? = this.executeJS) {
        executeJS?.let {
            // 参数作为转义后的字符串字面量传入
            mWebView.evaluateJavascript("$it(${JSONObject.quote(parameter.toString())})", null)
        }
        this@PublicWebActivity.executeJS = null
    }

    /**
     * Default for executeJSFun's second argument, cleared after every call.
     */
    private var executeJS: String? = null

    override fun jsCallback(webView: MyWebView, key: Int, value: Any, callback: String?) {
        // The worker thread only builds the message and hands it to handle, so the WebView is
        // touched on the handler's thread; the callback name travels in the message's data bundle.
        Thread {
            val message = Message.obtain() // 推送消息
            message.what = key
            message.obj = value
            message.data.putString("callback", callback)
            handle.sendMessage(message)//通知主UI线程
        }.start()
    }

    /**
     * Bound to the looper of the thread constructing the activity, which the property initializer
     * runs on; myLooper()!! throws if that thread has none.
     */
    private val handle = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Only key 1 is acted on: it evaluates the JavaScript callback with msg.obj and
                // dismisses the loading indicator, while other keys are ignored.
                1 -> {
                    val parameter = msg.obj
                    executeJSFun(parameter, msg.data.getString("callback"))
                    loadingDismiss()
                }
            }
        }
    }
}
