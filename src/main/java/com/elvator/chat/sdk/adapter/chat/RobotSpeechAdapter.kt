package com.elvator.chat.sdk.adapter.chat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.SpeechItem

/**
 * 机器人消息的可选问题（意图节点、猜你想问），点击由调用方处理
 */
class RobotSpeechAdapter : BaseQuickAdapter<SpeechItem, BaseViewHolder>(R.layout.star_item_robot_speech) {

    override fun convert(holder: BaseViewHolder, item: SpeechItem) {
        // Only the name is bound here. Click handling is set on the adapter by the caller.
        holder.setText(R.id.tv_name, item.name)
    }
}
