package com.elvator.chat.sdk.bean

/**
 * Function: 卡片消息，列表展示
 * 自定义字段说明：
 * checkedTabIndex 空为全部，自定义 tab 栏的选中状态
 */
data class ContentListBean(
    val type: String? = null,
    val title: String? = null,
    val limit: Int? = null,
    val like: Int? = null,
    val desc: String? = null,
    var item_list: List<ContentListItemBean>? = null,
    var table_list: List<MsgTabItemBean>? = null,
    var checkedTabIndex: Int? = null
)
