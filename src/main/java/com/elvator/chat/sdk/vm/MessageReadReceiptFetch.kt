package com.elvator.chat.sdk.vm

import com.star.sdk.network.net.fetchRequest

/**
 * 发送消息已读回执请求
 */
suspend fun ChatViewModel.fetchMessageReadReceipt(chatId: String, msgIds: MutableList<String>) =
    fetchRequest {
        // This only wraps the request; no success handler is attached here.
        messageReadReceiptRequest(chatId, msgIds)
    }
