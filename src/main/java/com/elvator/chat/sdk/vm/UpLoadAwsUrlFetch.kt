/*
 * Builds a deferred upload-URL request: the returned suspend lambda does nothing until invoked,
 * then runs awsUrlRequest on model through fetchRequest and reports the outcome to the optional
 * callback.
 */
package com.elvator.chat.sdk.vm

import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.fetchRequest
import com.star.sdk.network.net.onSuccess
import com.star.sdk.network.net.onWithCodeFailure
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.DownLoadUrl
import com.elvator.chat.sdk.common.tools.toast
import com.elvator.chat.sdk.listener.Callback

fun ChatViewModel.uploadAwsUrlTask(
    type: String?,
    sessionId: String?,
    suffix: String?,
    model: ChatViewModel,
    callback: Callback?
): suspend () -> BaseResponse<DownLoadUrl> = {
    fetchRequest { model.awsUrlRequest(type, sessionId, suffix, model) }
        .onSuccess { data ->
            data?.let {
                // A null success payload leaves the callback uncalled, so a caller can get no
                // answer at all on that path.
                callback?.back(it)
            }
        }.onWithCodeFailure { code ->
            callback?.back(null)
            // Every failure reports null first; only this code adds a toast on top.
            if (code == 180039) {//格式不支持
                toast(R.string.star_formatFileIsNotSupported)
            }
        }
}
