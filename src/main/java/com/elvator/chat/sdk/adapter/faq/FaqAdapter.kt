/*
 * Binds FAQ category rows. Each row shows its name, and when is_have equals 1 it also shows an
 * arrow and opens FaqDetailsActivity on a tap, passing the row's id, title, FAQ flag and children
 * plus the adapter's isShowCustomer and entryCode.
 */
package com.elvator.chat.sdk.adapter.faq

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.activity.faq.FaqDetailsActivity
import com.elvator.chat.sdk.bean.FaqBean
import com.elvator.chat.sdk.databinding.StarItemFaqBinding

class FaqAdapter : BaseQuickAdapter<FaqBean, BaseDataBindingHolder<StarItemFaqBinding>>(
    R.layout.star_item_faq, null) {
    /**
     * Read at click time, so updates also reach rows that are already bound.
     */
    var isShowCustomer =false
    var entryCode: String? = null
    override fun convert(holder: BaseDataBindingHolder<StarItemFaqBinding>, item: FaqBean) {
        holder.dataBinding?.let {
            // Called on every bind, before name and is_have are read.
            item.toFormat()
            it.tvTitle.text = item.name
            // Rows whose is_have is not 1 hide the arrow and ignore clicks.
            val isNext = item.is_have == 1
            it.imgNext.visibility = if (isNext) View.VISIBLE else View.GONE
            it.root.setOnClickListener {
                if (isNext) {
                    FaqDetailsActivity.start(
                        context,
                        item.category_id?:item.id,
                        title = item.name,
                        isFaq = item.is_faq,
                        isShowCustomer = isShowCustomer,
                        children = item.children,
                        entryCode = entryCode
                    )
                }
            }
        }

    }
}
