/*
 * Wraps the session-info fetch in a suspend lambda that returns the response and passes non-empty
 * results to the callback.
 */
package com.elvator.chat.sdk.vm

import com.star.sdk.network.net.fetchRequest
import com.star.sdk.network.net.onSuccess
import com.elvator.chat.sdk.listener.Callback
import com.star.sdk.network.base.BaseResponse
import com.elvator.chat.sdk.bean.SessionInfoResult

/**
 * 拉取会话信息，结果非空时调用回调
 *
 */
fun ChatViewModel.sessionsInfoTask(
    sessionIds: List<String>?,
    model: ChatViewModel,
    callback: Callback?
): suspend () -> BaseResponse<SessionInfoResult?> = {
    fetchRequest(getSessionsInfoRequest(sessionIds, model)).onSuccess {
    // notice call
    if (it?.items?.isNotEmpty() == true) {
        // Skipped when items is null or empty, or when callback is null.
        callback?.back(it)
    }
}
}
