package com.elvator.chat.sdk.bean

/**
 * This is 网页地址跳转
 */
data class MsgWebInfoBean(
    val title: String? = null,
    val icon: String? = null,
    val des: String? = null,
    val webUrl: String? = null
)
