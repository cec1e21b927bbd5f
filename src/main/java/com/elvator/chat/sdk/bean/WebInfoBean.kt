/*
 * Wraps a URL and a Content string whose JSON is parsed on demand into webContent and can be
 * re-serialized with status 2.
 */
package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.common.tools.MConstant

data class WebInfoBean(
    val URL: String? = null,
    val Content: String? = null,
    var status: Int? = null,//①0 文本或者纯文本消息 ②1 attention消息 ③2 符合条件的卡片消息
    var webContent: WebContentBean? = null,
    /**
     * 以下字段不在json数据结构中
     * */
    var loadStatus: Int? = null//加载卡片状态，1展开完整，2折叠，0无需折叠icon
) {
    fun getWebContentBean(): WebContentBean? {
        // Parses only once; after that, the cached webContent is returned. Content that does not
        // start with "{" leaves it null.
        if (webContent == null && Content != null && Content.startsWith("{")) {
            webContent = MConstant.gson.fromJson(Content, WebContentBean::class.java)
        }
        return webContent
    }

    fun getNewWebContentStr(): String {
        // Content is rebuilt from the current webContent, so local edits such as checked flags are
        // written out.
        val webInfoBean = WebInfoBean(
            URL = URL,
            Content = MConstant.gson.toJson(webContent),
            status = 2
        )
        return MConstant.gson.toJson(webInfoBean)
    }
}
