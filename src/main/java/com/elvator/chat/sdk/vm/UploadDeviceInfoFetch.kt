/*
 * Returns a suspend lambda that sends device info for chatId through fetchRequest, with no
 * callback.
 */
package com.elvator.chat.sdk.vm

import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.fetchRequest

fun ChatViewModel.uploadDeviceInfoTask(chatId: String?, model: ChatViewModel): suspend () -> BaseResponse<Any> = {
    fetchRequest { uploadDeviceInfoRequest(it, chatId, model) }
}
