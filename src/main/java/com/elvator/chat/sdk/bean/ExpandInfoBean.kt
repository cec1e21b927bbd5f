package com.elvator.chat.sdk.bean

/**
 * 功能描述:扩展信息
 */
data class ExpandInfoBean(
    var chart_id: String? = null,
    var menu_info: CustomerBtnMenuBean? = null
)
