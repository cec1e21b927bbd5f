package com.elvator.chat.sdk.adapter.chat

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.ContentListItemBean
import com.elvator.chat.sdk.bean.MsgClickRequest
import com.elvator.chat.sdk.bean.SpeechItem
import com.elvator.chat.sdk.common.tools.JumpUtils
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.vm.ChatViewModel

/**
 * 卡片消息的列表项：点击上报，带跳转的项按 jump_type 跳转，其余作为玩家的问题发出
 */
open class MsgListAdapter(
    protected val activity: Activity,
    protected val viewModel: ChatViewModel?,
    protected val item: Message,
    protected val type: String?
) : BaseQuickAdapter<ContentListItemBean, BaseViewHolder>(R.layout.star_item_chat) {

    override fun convert(holder: BaseViewHolder, item: ContentListItemBean) {
        holder.setText(R.id.tv_title, item.text)
        // Clicks go through onClick, so subclasses share the same report and jump logic.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    protected fun onClick(listItem: ContentListItemBean) {
        // The report is always sent first. item here is the card's Message, and listItem is the
        // clicked row.
        viewModel?.customerClickMsg(
            MsgClickRequest(
                chat_id = item.chatId, data_id = listItem.data_id, ext = listItem.ext,
                msg_id = item.message_id, seq = item.seq, sub_type = type, text = listItem.text,
                type = listItem.type
            )
        )
        // A jump needs both jump_type and a non-empty link. Otherwise the row text is sent as the
        // player's question.
        if (listItem.jump_type != null && !listItem.link.isNullOrEmpty()) {
            JumpUtils.jump(listItem.jump_type, listItem.link)
        } else {
            // postValue is used so this works from any thread.
            viewModel?.liveDataSpeech?.postValue(SpeechItem(name = listItem.text, text = listItem.text, type = "player_node"))
        }
    }
}
