package com.elvator.chat.sdk.adapter.chat

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.MsgTabItemBean

/**
 * 卡片消息的 tab 栏：选中的 tab 高亮，点击切换并回调其位置
 */
class MsgTab4Adapter(private val onTab: (Int) -> Unit) :
    BaseQuickAdapter<MsgTabItemBean, BaseViewHolder>(R.layout.star_item_msg_tab) {

    private var checkedTabIndex = 0

    /**
     * Does not redraw or call onTab. Set it before the data is shown.
     */
    fun setCheckedTabIndex(index: Int) {
        checkedTabIndex = index
    }

    override fun convert(holder: BaseViewHolder, item: MsgTabItemBean) {
        // The position at bind time decides the highlight.
        val position = holder.absoluteAdapterPosition
        holder.setText(R.id.tv_title, item.title)
        holder.setTextColor(
            R.id.tv_title,
            ContextCompat.getColor(context, if (position == checkedTabIndex) R.color.star_217DFF else R.color.star_303133)
        )
        holder.itemView.setOnClickListener {
            val clicked = holder.absoluteAdapterPosition
            // A negative position means the row is being removed. Clicking the tab that is already
            // selected does nothing.
            if (clicked < 0 || clicked == checkedTabIndex) return@setOnClickListener
            checkedTabIndex = clicked
            // The whole list is redrawn so the previous tab loses its highlight.
            notifyDataSetChanged()
            // onTab is called after the redraw, with the new index.
            onTab(clicked)
        }
    }
}
