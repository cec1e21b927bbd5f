package com.elvator.chat.sdk.bean

/**
 * 卡片消息的一个 tab：标题及其列表项
 */
data class MsgTabItemBean(
    val title: String? = null,
    val items: List<ContentListItemBean>? = null
)
