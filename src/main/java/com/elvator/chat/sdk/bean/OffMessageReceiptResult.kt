package com.elvator.chat.sdk.bean

/**
 * This is 批量获取离线消息
 */
data class OffMessageReceiptResult(
    var items: MutableList<ReceiptResult>? = null
)
