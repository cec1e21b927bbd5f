/*
 * Holds one chat message's fields and reads values from its content string when it holds a JSON
 * object. getContentStr parses content again on every call and returns one key as text.
 * getContentJson maps the whole object through MConstant.gson and keeps it in contentBean. Both
 * return null rather than throw when content is missing, unparseable or doesn't start with "{".
 */
package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.common.tools.MConstant
import org.json.JSONObject

data class MsgContentBean(
    var type: String? = null,
    var msg_type: String? = null,
    var jump_url: String? = null,
    var msg: String? = null,
    var url: String? = null,
    var star: Int? = null,
    var game_star: Int? = null,
    var receiver_name: String? = null,
    var order_id: Int? = null,
    var comment_list: Any? = null,
    var commentContent: String? = null,
    var commentGlossaryConfigList: MutableList<CommentGlossaryBean>? = null,
    var title: String? = null,
    var content: String? = null,
    var contentBean: ContentJsonBean? = null,
){
    fun getContentStr(key: String): String? {
        try {
            // Only a string whose first character is "{" gets parsed, so text with leading spaces
            // yields null.
            if (content?.startsWith("{") == true) {
                val jsonObject = JSONObject(content)
                if (jsonObject.has(key)) {
                    return jsonObject.getString(key)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    // Parses content as JSON once and caches the result in contentBean
    fun getContentJson(): ContentJsonBean? {
        try {
            // A contentBean passed to the constructor or set earlier is returned as is, even if
            // content has changed since.
            if (contentBean == null) {
                if (content?.startsWith("{") == true) {
                    contentBean = MConstant.gson.fromJson(content, ContentJsonBean::class.java)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return contentBean
    }
}
