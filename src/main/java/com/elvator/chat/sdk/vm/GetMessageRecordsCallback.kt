/*
 * Wraps the message-history request in a suspend task that runs it through fetchRequest and passes
 * the outcome to an optional Callback.
 */
package com.elvator.chat.sdk.vm

import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.fetchRequest
import com.star.sdk.network.net.onFailure
import com.star.sdk.network.net.onSuccess
import com.elvator.chat.sdk.bean.LoadOldMsgResult
import com.elvator.chat.sdk.listener.Callback

internal fun ChatViewModel.messageRecordsByChatTask(
        chatId: String?,
        lastSeq: Long,
        pageSize: Int,
        isDesc: Boolean,
        model: ChatViewModel,
        callback: Callback?
):suspend ()-> BaseResponse<LoadOldMsgResult?> = {
    fetchRequest(getMessageRecordsApi(chatId, lastSeq, pageSize, isDesc,model))
            .onFailure {
                // On failure the callback receives null; on success it receives the result, which
                // may also be null. A null callback means nothing is reported.
                callback?.back(null)
            }
            .onSuccess { entity ->
               callback?.back(entity)
            }
}
