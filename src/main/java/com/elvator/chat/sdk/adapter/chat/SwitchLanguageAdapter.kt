/*
 * Binds language rows and makes their radio buttons act as one group across rows. It remembers the
 * last toggled button and unchecks it when another is checked. Each button's state is copied into
 * its LanguageBean, and the newly checked language is passed to the callback.
 */
package com.elvator.chat.sdk.adapter.chat

import androidx.appcompat.widget.AppCompatRadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.LanguageBean
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.databinding.StarItemLanguageBinding

class SwitchLanguageAdapter(
    private val callback: (LanguageBean) -> Unit
) : BaseQuickAdapter<LanguageBean, BaseDataBindingHolder<StarItemLanguageBinding>>(
    R.layout.star_item_language, null
) {
    private var lastRb: AppCompatRadioButton? = null

    override fun convert(holder: BaseDataBindingHolder<StarItemLanguageBinding>, item: LanguageBean) {
        holder.dataBinding?.let {
            it.model = item
            it.radioButton.setOnCheckedChangeListener { _, isChecked ->
                item.isCheck = isChecked
                if (lastRb!=it.radioButton&&lastRb!=null){
                    // Unchecking re-enters that row's listener: with A checked and B tapped, A's
                    // item gets isCheck false and no callback, then lastRb becomes B and the
                    // callback receives B's item.
                    lastRb!!.isChecked = false
                }
                lastRb = it.radioButton
                WCommonUtil.wLog("语言切换(${item.name})：${item.isCheck}")
                if (isChecked) {
                    callback.invoke(item)
                }
            }
        }
    }
}
