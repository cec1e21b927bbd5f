package com.elvator.chat.sdk.vm

import com.star.sdk.network.net.fetchRequest
import com.star.sdk.network.net.onSuccess
import com.elvator.chat.sdk.listener.Callback

/**
 * 拉取会话信息，结果非空时调用回调
 *
 */
suspend fun ChatViewModel.fetchSessionsInfo(
    sessionIds: MutableList<String>,
    callback: Callback?
) = fetchRequest {
    getSessionsInfoRequest(sessionIds)
}.onSuccess {
    // notice call
    if (it?.items?.isNotEmpty() == true) {
        // The callback fires only when items is non-empty, so a null result or an empty list never
        // calls it.
        callback?.back(it)
    }
}
