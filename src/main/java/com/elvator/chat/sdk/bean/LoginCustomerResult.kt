/*
 * Carries a chat login result; chat_id defaults to empty, not null, and first_SEQ is read-only.
 */
package com.elvator.chat.sdk.bean

data class LoginCustomerResult(
    var chat_id: String = "", //会话id
    var session_id: String? = null, //sessionid
    var type: String? = null, //对话类型
    var last_SEQ: Long = 0, //最后一条消息SEQ
    val first_SEQ: Long = 0,
    val language_code: String? = null
)
