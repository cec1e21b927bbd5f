package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.common.tools.MConstant

/**
 * This is 网络状态
 */
data class NetworkInfoBean(
    /**
     * 当前设备接入网络的类型
     */
    val env: String? = MConstant.networkType,
    /**
     * 当前设备接入网络对应的运营商
     */
    val service: String? = MConstant.simOperator
)
