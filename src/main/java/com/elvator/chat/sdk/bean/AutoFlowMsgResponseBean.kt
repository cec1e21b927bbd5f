package com.elvator.chat.sdk.bean

/**
 * 自动消息
 * */
data class AutoFlowMsgResponseBean(
    val msg_view: List<MsgViewBean>? = null
)
