/*
 * Assembles a device-info payload for chatId and posts it through model's netWorkApiOpenGateway;
 * for guest logins, player_id and account_id are cleared before sending.
 */
package com.elvator.chat.sdk.vm

import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.ApiClient
import com.star.sdk.network.net.body
import com.elvator.chat.sdk.bean.ClientDeviceInfoBean
import com.elvator.chat.sdk.bean.UploadDeviceInfoRequestBean
import com.elvator.chat.sdk.common.tools.MConstant

suspend fun ChatViewModel.uploadDeviceInfoRequest(
    client: ApiClient,
    chatId: String?,
    model: ChatViewModel
): BaseResponse<Any> {
    val data = ClientDeviceInfoBean().apply {
        init()
    }
    val deviceInfoRequestBean = UploadDeviceInfoRequestBean(chatId, clientDeviceInfoData = data)
    // If MConstant.rqLoginBean is null, the check fails, so the identifiers are kept.
    if ("guest" == MConstant.rqLoginBean?.type) {
        deviceInfoRequestBean.apply {
            player_id = null
            account_id = null
        }
    }
    return model.netWorkApiOpenGateway.uploadDeviceInfo(
        deviceInfoRequestBean.body(
            true
        )
    )
}
