package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.StarCustomerManage
import com.elvator.chat.sdk.common.tools.MConstant

/**
 * 上报设备信息；游客不带玩家和账号
 */
data class UploadDeviceInfoRequestBean(
    val chat_id: String?,
    var player_id: String? = MConstant.PLAYER_ID,
    var account_id: String? = StarCustomerManage.getInstance()?.gameInfoBean?.sdkAccountId,
    val clientDeviceInfoData: ClientDeviceInfoBean
)
