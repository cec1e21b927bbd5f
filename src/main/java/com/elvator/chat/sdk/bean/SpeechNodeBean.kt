package com.elvator.chat.sdk.bean

/**
 * 意图节点消息：可选的节点列表
 */
data class SpeechNodeBean(
    var item_list: List<SpeechItem>? = null
)
