package com.elvator.chat.sdk.adapter.chat

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.CustomerBtnMenuBean
import com.elvator.chat.sdk.common.tools.GlideUtils.imgLoad

/**
 * 聊天页底部菜单按钮：图标（有则显示）和名称
 */
class BtnMenuAdapter : BaseQuickAdapter<CustomerBtnMenuBean, BaseViewHolder>(R.layout.star_item_cus_btn_menu) {

    override fun convert(holder: BaseViewHolder, item: CustomerBtnMenuBean) {
        holder.setText(R.id.tv_name, item.name)
        // The icon view is hidden when there is no icon URL. The name is always shown.
        holder.setGone(R.id.img_icon, item.icon.isNullOrEmpty())
        holder.getView<ImageView>(R.id.img_icon).imgLoad(item.icon)
    }
}
