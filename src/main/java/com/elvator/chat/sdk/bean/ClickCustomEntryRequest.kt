/*
 * Reports a click on a custom entry to the open gateway, identified only by its entry code.
 */
package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.vm.ChatViewModel
import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.ApiClient
import com.star.sdk.network.net.body
import com.elvator.chat.sdk.bean.UseEntryRequest

internal suspend fun ChatViewModel.clickCustomEntryRequest(client: ApiClient, entryCode: String?):
        BaseResponse<Any> {
    // entryCode may be null, and no check happens here before the request is built.
    val request = UseEntryRequest(entryCode)
    return netWorkApiOpenGateway.clickCustomEntry(request.body(true))
}
