/*
 * Fetches the bottom menu for one chat from the open gateway, with the chat id wrapped in a
 * RobotRequest body.
 */
package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.vm.ChatViewModel
import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.ApiClient
import com.star.sdk.network.net.body
import com.elvator.chat.sdk.bean.CustomerBtnMenuResponse
import com.elvator.chat.sdk.bean.RobotRequest

internal suspend fun ChatViewModel.customerBottomBtnRequest(client: ApiClient, chatId: String?):
        BaseResponse<CustomerBtnMenuResponse> {
    val request = RobotRequest(chatId)
    // This is the menu endpoint; the V1 button call sends the same request type to
    // customerBottomBtn.
    return netWorkApiOpenGateway.customerBottomMenu(request.body(true))
}
