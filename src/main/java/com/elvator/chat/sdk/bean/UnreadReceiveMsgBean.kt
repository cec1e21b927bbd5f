package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.entity.Message

/**
 * 已发出、等待回执的已读消息：relationSeqs 与对应的本地消息
 */
data class UnreadReceiveMsgBean(
    val relationSeqs: List<Long>?,
    val listMsg: List<Message>
)
