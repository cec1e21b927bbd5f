package com.elvator.chat.sdk.adapter.chat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.activity.faq.FaqDetailsActivity
import com.elvator.chat.sdk.bean.GuessYouBean

/**
 * AI 猜你想问：每组问题的标题，点击打开该问题的解答（与 AI 搜索的参考问题一样）
 */
class AiGuessAdapter : BaseQuickAdapter<GuessYouBean, BaseViewHolder>(R.layout.star_item_robot_speech) {

    override fun convert(holder: BaseViewHolder, item: GuessYouBean) {
        holder.setText(R.id.tv_name, item.title)
        holder.itemView.setOnClickListener {
            // data_id is passed for both id parameters, and the 1 is the same for every item.
            FaqDetailsActivity.start(context, item.data_id, item.data_id, 1, item.title)
        }
    }
}
