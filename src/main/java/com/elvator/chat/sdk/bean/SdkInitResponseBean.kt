package com.elvator.chat.sdk.bean

/**
 * 获取sdk初始化信息返回对象
 */
data class SdkInitResponseBean(
    val token: String,
    val app_key: String
)
