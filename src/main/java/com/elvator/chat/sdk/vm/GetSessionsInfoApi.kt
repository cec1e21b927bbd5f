/*
 * Builds the request that posts session_ids to getSessionInfo.
 */
package com.elvator.chat.sdk.vm

import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.ApiClient
import com.star.sdk.network.net.body
import com.elvator.chat.sdk.bean.SessionInfoResult

internal fun ChatViewModel.getSessionsInfoRequest(
        sessionIds: List<String>?,
        model: ChatViewModel,
) : suspend (ApiClient) -> BaseResponse<SessionInfoResult?> = {
    model.run {
        // rqMap is not cleared here, so keys already in the shared map are sent as well.
        if (sessionIds != null) {
            rqMap["session_ids"] = sessionIds
        }
        netWorkApi.getSessionInfo(rqMap.body(true))
    }
}
