package com.elvator.chat.sdk.bean

/**
 * 功能描述:获取自定义入口码返回对象
 */
data class EntryCodeResponseBean(
    val item :EntryConfigBean? = null
)
