/*
 * Holds a chat message's id, sequence, sender, receiver, chat id and creation time as nullable,
 * mutable fields, filled from a Message by toWebMsg.
 */
package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.entity.Message

data class WebMsgBean(
    var messageId: String? = null,
    var seq: Long? = null,
    var sender: String? = null,
    var receive: String? = null,
    var chatId: String? = null,
    var createTime: Long? = null
){
    /**
     * Overwrites all six fields of this instance in place and returns the same object rather than
     * a copy.
     */
    fun toWebMsg(msg: Message): WebMsgBean{
        this.messageId = msg.message_id
        this.seq = msg.seq
        this.sender = msg.sender
        this.receive = msg.receive
        this.chatId = msg.chatId
        this.createTime = msg.createTime
        return this
    }
}
