/*
 * Wraps the custom-entry click call in fetchRequest; nothing is sent until the returned suspend
 * lambda is invoked.
 */
package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.vm.ChatViewModel
import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.fetchRequest

internal fun ChatViewModel.clickCustomEntryTask(entryCode: String?, model: ChatViewModel): suspend () -> BaseResponse<Any> = {
    fetchRequest {
        clickCustomEntryRequest(it, entryCode)
    }
}
