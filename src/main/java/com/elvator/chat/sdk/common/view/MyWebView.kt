package com.elvator.chat.sdk.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * 客服SDK页面使用的WebView：页面与消息卡片通过 "android" 接口调用原生方法，需开启JS与本地存储
 */
open class MyWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr) {

    init {
        initSettings()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initSettings() {
        // Pages call native code through the "android" interface, which needs JavaScript. DOM
        // storage backs their localStorage.
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // Together with overview mode, the page is fitted to the view width.
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
    }
}
