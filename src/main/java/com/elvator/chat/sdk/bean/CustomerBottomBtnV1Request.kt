/*
 * Requests the V1 bottom buttons for a chat, sending the same RobotRequest body as the menu call
 * but to a different gateway endpoint.
 */
package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.vm.ChatViewModel
import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.ApiClient
import com.star.sdk.network.net.body
import com.elvator.chat.sdk.bean.CustomerButtonResponseBean
import com.elvator.chat.sdk.bean.RobotRequest

internal suspend fun ChatViewModel.customerBottomBtnV1Request(client: ApiClient, chatId: String?):
        BaseResponse<CustomerButtonResponseBean> {
    val request = RobotRequest(chatId)
    return netWorkApiOpenGateway.customerBottomBtn(request.body(true))
}
