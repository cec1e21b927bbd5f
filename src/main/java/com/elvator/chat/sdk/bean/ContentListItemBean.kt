package com.elvator.chat.sdk.bean

/**
 * Function: 卡片消息的item结构体
 */
data class ContentListItemBean(
    val jump_type: Int? = null,
    val type: String? = null,
    val data_id: Int? = null,
    val text: String? = null,
    val link: String? = null,
    val ext: String? = null,
    val num: Int? = null,
    val like: Int? = null,
    val params: String? = null
)
