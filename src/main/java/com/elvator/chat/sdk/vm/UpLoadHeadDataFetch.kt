/*
 * Wraps upLoadHeadDataRequest in a suspend lambda that, once invoked, passes a non-null result to
 * the callback with the status value 0.
 */
package com.elvator.chat.sdk.vm

import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.fetchRequest
import com.star.sdk.network.net.onSuccess
import com.elvator.chat.sdk.bean.UpdateHeadResult
import com.elvator.chat.sdk.common.listener.PublicCallback

fun ChatViewModel.uploadHeadDataTask(
    headBase64Str: String?,
    model: ChatViewModel,
    callback: PublicCallback?
): suspend () -> BaseResponse<UpdateHeadResult> = {
    fetchRequest { upLoadHeadDataRequest(it, headBase64Str, model) }
        .onSuccess {
            // Failures and null payloads trigger no callback.
            it?.let {
                callback?.back(0, it)
            }
        }
}
