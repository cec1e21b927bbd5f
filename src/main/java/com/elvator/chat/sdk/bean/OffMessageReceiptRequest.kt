package com.elvator.chat.sdk.bean

/**
 * This is 批量获取离线消息
 */
data class OffMessageReceiptRequest(
    var chats: MutableList<MessageReceipt>? = null
)
