package com.elvator.chat.sdk.adapter.chat

import android.widget.RadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.AutoFlowSubmitDataBean
import com.elvator.chat.sdk.bean.WebContentDataOutput
import com.elvator.chat.sdk.bean.WebInfoBean
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.vm.ChatViewModel

/**
 * 卡片消息（自动流程）的选项。status 2 表示已结束或已选择：选项不可再点；
 * 否则点击选项即提交，allowRepeat 为 1 时可以重选。
 */
class AutoFlowAdapter(
    private val viewModel: ChatViewModel?,
    private val messageId: String,
    private val webInfoBean: WebInfoBean,
    var status: Int?,
    private val allowRepeat: Int?
) : BaseQuickAdapter<WebContentDataOutput, BaseViewHolder>(R.layout.star_item_auto_flow) {

    override fun convert(holder: BaseViewHolder, item: WebContentDataOutput) {
        val option = holder.getView<RadioButton>(R.id.rb_autoFlow_title)
        option.text = item.name
        option.isChecked = item.checked
        // Example: status 2 with allowRepeat 0 disables the option, and status 2 with allowRepeat
        // 1 keeps it clickable.
        option.isEnabled = status != 2 || allowRepeat == 1
        option.setOnClickListener {
            // Guards against a click arriving while the option is disabled.
            if (!option.isEnabled) return@setOnClickListener
            val submitData = MConstant.gson.toJson(AutoFlowSubmitDataBean(key = item.key))
            viewModel?.submitMsgView(messageId, submitData) { code ->
                if (code == 20000) {
                    data.forEach { it.checked = it === item }
                    status = 2
                    webInfoBean.status = 2
                    // If the web content or its data is null, the options are not put back, yet
                    // the stored content is still rewritten.
                    webInfoBean.getWebContentBean()?.data?.get(0)?.output = data
                    IMDataBase.getInstance(context).updateMsgContent(messageId, webInfoBean.getNewWebContentStr())
                }
                // Runs on failure too, so a RadioButton that toggled itself is redrawn from
                // item.checked.
                notifyDataSetChanged()
            }
        }
    }
}
