package com.elvator.chat.sdk.adapter.chat

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.CommentGlossaryBean
import com.elvator.chat.sdk.control.CommentGlossaryBackCallback

/**
 * 评价标签。type 0：可点选，选择变化交给 callback；type 1：只显示已提交的标签
 */
class CommentGlossaryAdapter(private val type: Int = 0, private val callback: CommentGlossaryBackCallback? = null) :
    BaseQuickAdapter<CommentGlossaryBean, BaseViewHolder>(R.layout.star_item_comment_glossary) {

    override fun convert(holder: BaseViewHolder, item: CommentGlossaryBean) {
        // type 1 lists submitted tags, so they are always drawn as selected, whatever isCheck
        // holds.
        val checked = type == 1 || item.isCheck
        holder.setText(R.id.tv_content, item.content)
        holder.setBackgroundResource(R.id.tv_content, if (checked) R.drawable.star_shape_096dd9_14dp else R.drawable.star_shape_d9_14dp)
        holder.setTextColor(R.id.tv_content, ContextCompat.getColor(context, if (checked) R.color.white else R.color.star_303133))
        // Only type 0 gets a click listener, and type is fixed for the adapter's life.
        if (type == 0) {
            holder.itemView.setOnClickListener {
                item.isCheck = !item.isCheck
                // The position is read at click time, because the row may have moved since bind.
                notifyItemChanged(holder.absoluteAdapterPosition)
                // The callback gets the whole list, and the caller reads isCheck to find the
                // selection.
                callback?.back(data)
            }
        }
    }
}
