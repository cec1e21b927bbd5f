package com.elvator.chat.sdk.control

import com.elvator.chat.sdk.bean.CommentGlossaryBean
import com.elvator.chat.sdk.bean.MsgContentBean
import com.elvator.chat.sdk.entity.Message

/**
 * 评价标签选择变化后，把当前的标签（含选中状态）存入该评价消息的本地缓存
 */
class CommentGlossaryBackCallback(
    private val control: ChatControl,
    private val item: Message,
    private val content: MsgContentBean
) {
    fun back(list: MutableList<CommentGlossaryBean>) {
        // The same content object is changed and stored under message_id, so a later call replaces
        // the earlier tags.
        content.commentGlossaryConfigList = list
        control.commentMap[item.message_id] = content
    }
}
