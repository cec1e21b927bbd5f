package com.elvator.chat.sdk.bean

import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.ApiClient
import com.star.sdk.network.net.body
import com.elvator.chat.sdk.bean.CustomEntryConfigRequest
import com.elvator.chat.sdk.bean.EntryConfigResponseBean

/**
 * The request carries no arguments, so every call sends the same body through the open gateway.
 */
internal suspend fun ChatViewModel.customEntryConfigRequest(client: ApiClient):
        BaseResponse<EntryConfigResponseBean> {
    val request = CustomEntryConfigRequest()
    return netWorkApiOpenGateway.customEntryConfig(request.body(true))
}
