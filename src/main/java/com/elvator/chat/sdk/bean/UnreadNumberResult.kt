package com.elvator.chat.sdk.bean

/**
 * 未读消息数量
 */
data class UnreadNumberResult(
    val unread: Int = 0
)
