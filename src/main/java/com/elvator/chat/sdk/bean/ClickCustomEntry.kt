package com.elvator.chat.sdk.bean

import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.fetchRequest

/**
 * The response is returned as-is, with no LiveData updated on success or failure.
 */
internal suspend fun ChatViewModel.clickCustomEntry(entryCode: String): BaseResponse<Any> {
    return fetchRequest {
        clickCustomEntryRequest(it, entryCode)
    }
}
