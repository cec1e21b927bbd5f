package com.elvator.chat.sdk.http.result

import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.entity.Message

/**
 * 历史消息记录中的一条
 */
data class LoadOldMsg(
    var id: String? = null, //消息id
    var seq: Long = 0, //消息序号
    var type: Int = 0, //消息类型，16 为撤回
    var relation_seq: Long? = null, //关联的消息序号
    var chat_id: String? = null, //会话id
    var status: Int? = null, //消息状态
    var sender: String? = null, //发送方会话id
    var content_type: Int = 0, //内容类型
    var content: String? = null, //内容
    var send_time: Long = 0 //发送时间（毫秒）
) {

    //转为本地消息，自己发的在右侧
    fun toMessage(): Message = Message().also {
        it.message_id = id
        it.seq = seq
        it.msg_type = type
        it.chatId = chat_id
        it.sender = sender
        it.contentType = content_type
        it.content = content
        it.sendTime = send_time
        // There is no separate creation time, so the send time is used for both.
        it.createTime = send_time
        // A message with no related message gets 0.
        it.reply_seq = relation_seq ?: 0
        it.owner = MConstant.cusResultBean?.session_id
        // 0 means the user's own message, shown on the right; 1 means anyone else's. With no
        // logged-in session, owner is null and only a null sender matches.
        it.item_type = if (sender == it.owner) 0 else 1
        // Records from the server count as already sent.
        it.msg_status = Constants.SEND_MESSAGE_SUCCESS
    }
}
