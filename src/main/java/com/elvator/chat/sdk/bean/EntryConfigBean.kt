package com.elvator.chat.sdk.bean

/**
 * 功能描述:入口码配置
 */
data class EntryConfigBean(
    val entry_code: String? = null,
    val language_code: String? = null,
    val show_customer: Int? = null,//如果不为空是否显示接入人工按钮,已经进入人工模式时用
    val type: Int = 0,
    val data_id: Int? = null,//当type=10时表示该机器人data_id不为空,当type为11时表示该对话id不为空
    val url: String? = null//当type=12时表示传给第三方的url信息
)
