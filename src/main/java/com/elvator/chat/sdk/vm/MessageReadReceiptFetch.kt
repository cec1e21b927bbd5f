/*
 * Wraps the read-receipt upload in a suspend lambda.
 */
package com.elvator.chat.sdk.vm

import com.star.sdk.network.net.fetchRequest
import com.star.sdk.network.base.BaseResponse
import com.elvator.chat.sdk.bean.ReadReceiptResponseBean

/**
 * 发送消息已读回执请求
 */
fun ChatViewModel.messageReadReceiptTask(chatId: String?, msgIds: MutableList<String>?, model: ChatViewModel): suspend () -> BaseResponse<ReadReceiptResponseBean> = {
    fetchRequest {
        // Delegates to messageReadReceiptRequest, which posts chatId and msgIds as a
        // ReadReceiptRequestBean.
        messageReadReceiptRequest(chatId, msgIds)
    }
}
