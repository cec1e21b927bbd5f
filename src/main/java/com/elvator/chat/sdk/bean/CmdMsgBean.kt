/*
 * Holds a command message whose Content is Base64 text. decodeContent decodes and caches it in
 * contentStr. getChatIdAndSeq parses the Infos object of that JSON and calls back once for each
 * chat id with its SEQ.
 */
package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.common.tools.WCommonUtil
import org.json.JSONObject

data class CmdMsgBean(
    var Type: Int? = null,
    var NtfType: Int? = null,
    var Content: String? = null,
    var contentStr: String? = null
) {

    fun decodeContent(): String? {
        // Decoding runs only while contentStr is null, so a preset contentStr is returned
        // unchanged.
        if (contentStr == null) {
            contentStr = Content?.let { WCommonUtil.fromBase64String(it) }
        }
        return contentStr
    }

    fun getChatIdAndSeq(back: (String, Long) -> Unit) {
        val contentJson = JSONObject(decodeContent())
        val chatInfo = contentJson.optString("Infos")
        val chatInfoJson = JSONObject(chatInfo)
        chatInfoJson.keys().forEach { chatId ->
            val sInfo = chatInfoJson.optString(chatId)
            val sInfoJson = JSONObject(sInfo)
            // optLong gives 0 when an entry lacks SEQ.
            back.invoke(chatId, sInfoJson.optLong("SEQ"))
        }
    }
}
