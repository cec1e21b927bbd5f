package com.elvator.chat.sdk.vm

import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.fetchRequest

/**
 * Wraps the request in fetchRequest; no success or failure handling here.
 */
suspend fun ChatViewModel.uploadDeviceInfoFetch(chatId: String, model: ChatViewModel): BaseResponse<*> {
    return fetchRequest { uploadDeviceInfoRequest(it, chatId, model) }
}
