package com.elvator.chat.sdk.bean

// 定义数据类
data class LanguageConfigBean(
    val language_list: List<LanguageBean>?=null
)
