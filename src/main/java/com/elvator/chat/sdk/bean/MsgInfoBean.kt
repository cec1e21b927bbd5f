package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.entity.Message

/**
 * Socket消息体：收发都是 UTF-8 的 JSON 二进制帧，content.MSG 为 Base64 编码的内容
 */
data class MsgInfoBean(
    var type: Int = 0,
    var ID: String? = null,
    var chatID: String? = null,
    var seq: Long? = null,
    var sender: String? = null,
    var receiver: String? = null,
    var sendTime: Long = 0L,
    var status: Int? = null,
    var relationSeq: Long? = null,
    var relationSeqs: List<Long?>? = null,
    var replyMsg: MsgInfoBean? = null,
    var content: SMsgContentBean? = null
) {

    //收到的消息转为本地消息
    fun toMessage(): Message = Message().also {
        // Turns a received frame into a local Message.
        it.message_id = ID
        it.chatId = chatID
        // A missing seq becomes 0.
        it.seq = seq ?: 0L
        it.sender = sender
        it.sendTime = sendTime
        // Received messages use the send time as their creation time.
        it.createTime = sendTime
        it.msg_type = type
        // A frame without content gives contentType 0 and null content.
        it.contentType = content?.Type ?: 0
        it.content = content?.decodeMsg()
        it.owner = MConstant.cusResultBean?.session_id
        // 0 marks the player's own message, when the sender matches the current session id. With
        // no session and no sender, both are null and the message counts as own.
        it.item_type = if (sender == it.owner) 0 else 1
    }

    //心跳
    fun getHeartbeatMsg(): ByteArray = MsgInfoBean(1, content = SMsgContentBean().apply { initBreatheMsg() }).toBytes()

    //普通消息（文本、输入中、机器人选项、媒体）
    fun getCommonMsg(message: Message): ByteArray = MsgInfoBean(
        message.msg_type, message.message_id, message.chatId, sender = message.sender, sendTime = message.sendTime,
        relationSeq = message.reply_seq.takeIf { it > 0 },
        content = SMsgContentBean(message.contentType).initMsg(message.content ?: "")
    ).toBytes()

    //对本条消息回执
    fun getReceiptMsg(): ByteArray = MsgInfoBean(
        9, ID, chatID, sender = MConstant.cusResultBean?.session_id, content = SMsgContentBean().initReceiptMsg(ID, seq)
    ).toBytes()

    //批量回执 startSeq 到 endSeq
    fun getReceiptMsg(chatId: String?, sessionId: String?, startSeq: Long, endSeq: Long): ByteArray = MsgInfoBean(
        9, chatID = chatId, sender = sessionId, content = SMsgContentBean().initReceiptMsg(startSeq, endSeq)
    ).toBytes()

    /**
     * Parses the Base64-decoded content as a receipt body.
     */
    fun getReceiptMsgBean(): ReceiptContentMsgBean =
        MConstant.gson.fromJson(content?.decodeMsg(), ReceiptContentMsgBean::class.java)

    //撤回 message.seq 指向的消息
    fun getMsgWithdraw(message: Message): ByteArray = MsgInfoBean(
        16, message.message_id, message.chatId, sender = message.sender, sendTime = message.sendTime, relationSeq = message.seq
    ).toBytes()

    //已读回执
    fun getReadReceiveMsg(message: Message, receiverSessionId: String?, seqs: List<Long>): ByteArray = MsgInfoBean(
        17, message.message_id, message.chatId, sender = message.sender, receiver = receiverSessionId,
        sendTime = message.createTime, relationSeqs = seqs
    ).toBytes()

    //清除未读角标（CMD）
    fun getDeletedUnreadMsg(chatId: String?, sessionId: String?): ByteArray = MsgInfoBean(
        4, chatID = chatId, sender = sessionId, content = SMsgContentBean().apply { initDeletedUnread() }
    ).toBytes()

    /**
     * Gson leaves out null fields by default, so fields that were not set are absent from the
     * frame.
     */
    private fun toBytes(): ByteArray = MConstant.gson.toJson(this).toByteArray(Charsets.UTF_8)
}
