/*
 * Sends a list of message ids as msg_ids to the open gateway's getMsgView.
 */
package com.elvator.chat.sdk.vm

import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.ApiClient
import com.star.sdk.network.net.body
import com.elvator.chat.sdk.bean.AutoFlowMsgResponseBean

internal fun ChatViewModel.msgViewConfigRequest(
        msgIds: List<String>,
        model: ChatViewModel = this
):suspend (ApiClient) -> BaseResponse<AutoFlowMsgResponseBean?> = {
    model.run {
        // rqMap belongs to the model, so clearing it drops keys left by earlier requests.
        rqMap.clear()
        rqMap["msg_ids"] = msgIds
        netWorkApiOpenGateway.getMsgView(rqMap.body(true))
    }
}
