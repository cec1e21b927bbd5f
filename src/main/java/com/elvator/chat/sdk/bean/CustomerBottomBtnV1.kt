/*
 * V1 loader for the bottom buttons: fetches a chat's button list and posts button_list to
 * liveDataButtonList, a separate stream from the menu items.
 */
package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.vm.ChatViewModel
import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.fetchRequest
import com.star.sdk.network.net.onFailure
import com.star.sdk.network.net.onSuccess
import com.elvator.chat.sdk.bean.CustomerButtonResponseBean

/**
 * 客服底部菜单按钮V1接口
 */
internal fun ChatViewModel.customerBottomBtnV1Task(chatId: String?, model: ChatViewModel): suspend () -> BaseResponse<CustomerButtonResponseBean> = {
    fetchRequest {
        customerBottomBtnV1Request(it, chatId)
    }.onSuccess {
        liveDataButtonList.postValue(it?.button_list)
    }.onFailure {
        // On failure the stream gets null, replacing any buttons posted before.
        liveDataButtonList.postValue(null)
    }
}
