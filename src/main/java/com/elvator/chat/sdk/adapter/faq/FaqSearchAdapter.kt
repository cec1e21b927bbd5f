/*
 * Binds FAQ search results. The question, and a plain-text copy of the HTML answer, both go
 * through stringToHighLight with the adapter's search key and #FF4D4F. The first image found in
 * the answer becomes a cover, with a count badge when there are several. A tap opens
 * FaqDetailsActivity. The search key lives in the adapter, is set through setSearchKey and is read
 * again on every bind.
 */
package com.elvator.chat.sdk.adapter.faq

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.activity.faq.FaqDetailsActivity
import com.elvator.chat.sdk.bean.FaqBean
import com.elvator.chat.sdk.common.tools.GlideUtils.imgLoad
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.databinding.StarFaqItemSearchBinding

class FaqSearchAdapter : BaseQuickAdapter<FaqBean, BaseDataBindingHolder<StarFaqItemSearchBinding>>(
    R.layout.star_faq_item_search, null
) {
    var isShowCustomer = false
    var entryCode: String? = null
    private var faqListBean: List<FaqBean>? = null
    private var searchKey: String? = null
    override fun convert(
        holder: BaseDataBindingHolder<StarFaqItemSearchBinding>,
        item: FaqBean
    ) {
        holder.dataBinding?.let {
            it.tvTitle.text = WCommonUtil.stringToHighLight(
                item.question, searchKey,
                "#FF4D4F"
            )
            val answer = item.answer
            val imageUrlsFromHtml = WCommonUtil.getImageUrlsFromHtml(answer)
            // Null when the helper returns no list; the checks below then hide both the cover and
            // the badge.
            val imgSize = imageUrlsFromHtml?.size
            val layoutParams = it.tvContent.layoutParams
            // Reset on every bind because recycled rows keep the params of the item shown before,
            // so an image-free row could otherwise keep height 0.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.imgCover.visibility =
                if (imageUrlsFromHtml?.isNotEmpty() == true) View.VISIBLE else View.GONE
            if (imageUrlsFromHtml?.isNotEmpty() == true) {
                it.imgCover.imgLoad(imageUrlsFromHtml[0])
                // With a cover shown, the content height becomes 0; for example, an answer with
                // two images shows the first as cover, content height 0 and badge "2".
                layoutParams.height = 0
            }
            it.tvImgSize.visibility =
                if (imgSize != null && imgSize > 1) View.VISIBLE else View.GONE
            // The badge appears only for more than one image, so a single image shows the cover
            // with no count.
            if (imgSize != null && imgSize > 1) {
                it.tvImgSize.text = "$imgSize"
            }
            it.tvContent.layoutParams = layoutParams
            // Newlines are removed so the answer reads as one run of text before highlighting.
            val htmlToString = WCommonUtil.htmlToString(answer).toString()
                .replace("\n", "")
            it.tvContent.text = WCommonUtil.stringToHighLight(
                htmlToString, searchKey,
                "#FF4D4F"
            )
            it.root.setOnClickListener {
                FaqDetailsActivity.start(
                    context,
                    item.category_id ?: item.id,
                    item.id,
                    1,
                    item.name,
                    isShowCustomer = isShowCustomer,
                    entryCode = entryCode
                )
            }
        }
    }

    /**
     * 获取组成数据
     */
    private fun getChildren(item: FaqBean): ArrayList<FaqBean>? {
        if (faqListBean != null) {
            val questionId = item.category_id
            var root =
                if (faqListBean != null) faqListBean?.firstOrNull { questionId == it.id } else null
            if (root == null) {
                faqListBean?.forEach {
                    var child =
                        it.children?.firstOrNull() { child -> questionId == child.id }
                    if (child != null) {
                        return child.children
                    }
                    it.children?.forEach {
                        var child =
                            it.children?.firstOrNull() { child -> questionId == child.id }
                        if (child != null) {
                            return child.children
                        }
                        it.children?.forEach {
                            var child =
                                it.children?.firstOrNull() { child -> questionId == child.id }
                            if (child != null) {
                                return child.children
                            }
                        }
                    }
                }
            }
            return root?.children
        }
        return item.children
    }

    fun setFaqListBean(faqListBean: List<FaqBean>?) {
        this.faqListBean = faqListBean
    }

    /**
     * Only rows bound after this call use the new key; rows already on screen keep their old
     * highlighting until rebound.
     */
    fun setSearchKey(searchKey: String?) {
        this.searchKey = searchKey
    }
}
