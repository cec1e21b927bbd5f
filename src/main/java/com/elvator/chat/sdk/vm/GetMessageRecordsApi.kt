/*
 * Builds the request lambda that fetches a page of a chat's message history. fetchRequest later
 * invokes it with an ApiClient.
 */
package com.elvator.chat.sdk.vm

import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.ApiClient
import com.star.sdk.network.net.body
import com.elvator.chat.sdk.bean.LoadOldMsgResult
import com.elvator.chat.sdk.bean.MessageRecordsRequest

internal fun ChatViewModel.getMessageRecordsApi(
        chatId: String?,
        lastSeq: Long,
        pageSize: Int,
        isDesc: Boolean,
        model: ChatViewModel
): suspend (ApiClient) -> BaseResponse<LoadOldMsgResult?> =  {
    model.run {
        // The model argument's netWorkApi is used, not the receiver's.
        netWorkApi.getMessageRecords(MessageRecordsRequest(chatId, 0, lastSeq, pageSize,isDesc).body(true))
    }
}
