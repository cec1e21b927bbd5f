/*
 * Returns a suspend lambda that, once invoked with a client, asks the server to clear one chat's
 * offline messages up to seq.
 */
package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.vm.ChatViewModel
import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.ApiClient
import com.star.sdk.network.net.body

internal fun ChatViewModel.clearingOfflineMessagesRequest(chatId: String, seq: Long?):
        suspend (ApiClient) -> BaseResponse<Any> = {
    rqMap.clear()
    val chatMap = hashMapOf<String, Long?>()
    chatMap[chatId] = seq
    rqMap["chat_seq"] = chatMap
    netWorkApi.clearingOfflineMessages(rqMap.body(true))
}
