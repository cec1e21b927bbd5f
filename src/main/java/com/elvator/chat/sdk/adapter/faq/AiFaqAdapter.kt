/*
 * Binds AI FAQ rows as numbered titles and opens FaqDetailsActivity for the tapped entry,
 * forwarding the adapter's isShowCustomer and entryCode settings.
 */
package com.elvator.chat.sdk.adapter.faq

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.activity.faq.FaqDetailsActivity
import com.elvator.chat.sdk.bean.AiFaqListBean
import com.elvator.chat.sdk.databinding.StarItemAiFaqBinding

class AiFaqAdapter:BaseQuickAdapter<AiFaqListBean, BaseDataBindingHolder<StarItemAiFaqBinding>>(
    R.layout.star_item_ai_faq,
    null) {

    /**
     * Both settings are read when a row is clicked, not when it is bound, so changes also reach
     * rows already on screen.
     */
    var isShowCustomer = false
    var entryCode: String? = null
    override fun convert(
        holder: BaseDataBindingHolder<StarItemAiFaqBinding>,
        item: AiFaqListBean
    ){
        holder.dataBinding?.let {
            // Numbering is one-based from the row's position, so position 0 shows "1. " before the
            // title.
            it.tvTitle.text = "${holder.absoluteAdapterPosition+1}. ${item.title}"
            it.root.setOnClickListener {
                FaqDetailsActivity.start(
                    context,
                    item.id,
                    item.id,
                    1,
                    item.title,
                    isShowCustomer = isShowCustomer,
                    entryCode = entryCode
                    )
            }
        }
    }

}
