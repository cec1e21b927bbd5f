/*
 * Loads the customer-service bottom menu and publishes its items to liveDataBtnMenuList; the
 * network call runs only when the returned lambda is invoked.
 */
package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.vm.ChatViewModel
import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.fetchRequest
import com.star.sdk.network.net.onFailure
import com.star.sdk.network.net.onSuccess
import com.elvator.chat.sdk.bean.CustomerBtnMenuResponse

/**
 * 客服底部菜单按钮
 */
internal fun ChatViewModel.customerBottomBtnTask(chatId: String?, model: ChatViewModel): suspend () -> BaseResponse<CustomerBtnMenuResponse> = {
    fetchRequest {
        customerBottomBtnRequest(it, chatId)
    }.onSuccess {
        // A null response body posts null rather than throwing.
        liveDataBtnMenuList.postValue(it?.items)
    }.onFailure {
        // Posting null on failure replaces any earlier menu, so observers do not keep old items.
        liveDataBtnMenuList.postValue(null)
    }
}
