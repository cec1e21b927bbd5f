/*
 * Builds an entry-config request from MConstant defaults and gives ChatViewModel a suspend call
 * that sends it via netWorkApiOpenGateway.
 */
package com.elvator.chat.sdk.bean

import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.ApiClient
import com.star.sdk.network.net.body
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.vm.ChatViewModel

data class CustomEntryConfigRequest(
        val language_code: String? = MConstant.LANGUAGE_CODE,
        val entry_code: String? = null,
        val player_id: String? = MConstant.PLAYER_ID,
)

/**
 * Returns the lambda without running it; each run builds a fresh request with entry_code left
 * null.
 */
internal fun ChatViewModel.customEntryConfigRequest():
        suspend (ApiClient) -> BaseResponse<EntryConfigResponseBean> = {
    val request = CustomEntryConfigRequest()
    netWorkApiOpenGateway.customEntryConfig(request.body(true))
}
