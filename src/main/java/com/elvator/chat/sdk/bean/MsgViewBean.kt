/*
 * Holds one chat message and lazily turns its JSON string fields into typed beans, caching each
 * parsed bean in its var so later getters skip parsing.
 */
package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.common.tools.MConstant

data class MsgViewBean(
    val msg_id: String? = null,
    val status: Int? = null,
    val type: Int? = null,
    val content: String? = null,
    var webContent: WebContentBean? = null,
    var submit_data: String? = null,
    var submitData: AutoFlowSubmitDataBean? = null
) {

    fun getWebContentBean(): WebContentBean? {
        // Content not starting with "{" is never parsed, so the getter returns null unless
        // webContent was set directly.
        if (webContent == null && content != null && content.startsWith("{")
        ) {
            webContent = MConstant.gson.fromJson(content, WebContentBean::class.java)
        }
        return webContent
    }

    fun getAutoSubmitData(): AutoFlowSubmitDataBean? {
        if (submitData == null && submit_data != null) {
            if (submit_data!!.startsWith("{")) {
                submitData =
                    MConstant.gson.fromJson(submit_data, AutoFlowSubmitDataBean::class.java)
            }
        }
        return submitData
    }
}
