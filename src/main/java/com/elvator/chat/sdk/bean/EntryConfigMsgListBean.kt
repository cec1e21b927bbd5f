package com.elvator.chat.sdk.bean

/**
 * 功能描述:提示消息
 */
data class EntryConfigMsgListBean(
    val msg: String? = null,
    val msg_type: Int? = null
)
