package com.elvator.chat.sdk.control

import android.view.View
import com.elvator.chat.sdk.bean.ImgListBean
import com.elvator.chat.sdk.common.tools.JumpUtils
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.view.rich.StarRichTextView
import com.elvator.chat.sdk.entity.Message

/**
 * 富文本消息的点击：图片、视频打开预览，链接跳转；长按文字时本人消息弹出撤回/复制，
 * 带引用的消息弹出查看引用，其余弹出复制
 */
class RichClickCallback(
    private val msg: Message,
    private val control: ChatControl,
    private val richView: StarRichTextView,
    private val allMsg: List<Message>
) : StarRichTextView.RichClickListener {

    override fun onImageClick(item: ImgListBean) {
        control.preViewImg(allMsg, currentImgPath = item.imgPath, msgId = msg.message_id, imgListBean = item)
    }

    override fun onLinkClick(url: String) {
        JumpUtils.jumpHyperlink(url)
    }

    /**
     * Long press passes mode 1 only for another party's message that quotes one; own and unquoted
     * messages get 0. Nothing happens when msgOnLongListener is null.
     */
    override fun onLongClick(view: View, text: CharSequence?) {
        // With no cusResultBean the sender is compared with null, so only a null sender counts as
        // own.
        val own = msg.sender == MConstant.cusResultBean?.session_id
        control.msgOnLongListener?.back(if (!own && msg.reply_msg != null) 1 else 0, richView, msg, text?.toString())
    }
}
