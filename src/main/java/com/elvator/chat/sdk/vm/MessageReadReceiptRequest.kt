package com.elvator.chat.sdk.vm

import com.star.sdk.network.net.body
import com.elvator.chat.sdk.bean.ReadReceiptRequestBean

//上报消息已读回执
suspend fun ChatViewModel.messageReadReceiptRequest(chatId: String?, msgIds: MutableList<String>?) =
    netWorkApi.messageReadReceipt(
        body(
            ReadReceiptRequestBean(
                chatId,
                msgIds
            ),
            true
        )
    )
