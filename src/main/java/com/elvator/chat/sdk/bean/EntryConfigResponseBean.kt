package com.elvator.chat.sdk.bean

/**
 * 功能描述:入口码多样化返回对象
 */
data class EntryConfigResponseBean(
    val items: List<EntryConfigBean>? = null,//循环按钮配置
    val prompt_msg: PromptMsgBean? = null//提示消息
)
