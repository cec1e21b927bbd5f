package com.elvator.chat.sdk.http.result

/**
 * 历史消息记录中的一条
 */
data class LoadOldMsg(
    var id: String? = null, //消息id
    var seq: Long = 0, //消息序号
    var type: Int = 0, //消息类型，16 为撤回
    var relation_seq: Long? = null, //关联的消息序号
    var chat_id: String? = null, //会话id
    var status: Int? = null //消息状态
)
