package com.elvator.chat.sdk.adapter.chat

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.MsgTabItemBean
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.vm.ChatViewModel

/**
 * 卡片消息的分栏：每栏一个标题和它的列表项
 */
class MsgTab3Adapter(
    private val activity: Activity,
    private val viewModel: ChatViewModel?,
    private val item: Message,
    private val type: String?
) : BaseQuickAdapter<MsgTabItemBean, BaseViewHolder>(R.layout.star_item_msg_tab3) {

    override fun convert(holder: BaseViewHolder, item: MsgTabItemBean) {
        holder.setText(R.id.tv_title, item.title)
        // this.item is the card's Message, and item is the tab. Every bind builds a fresh child
        // adapter, and all tabs share the card's Message and type.
        holder.getView<RecyclerView>(R.id.rv).adapter = MsgListAdapter(activity, viewModel, this.item, type).apply {
            setNewInstance(item.items?.toMutableList())
        }
    }
}
