/*
 * Shows one message's content in a full-screen dialog that closes on tap. builder() must be called
 * before show(msg): until then the dialog is null and show does nothing, though the views are
 * still updated. contentType 2 reveals layoutContent; any other type renders contentTxt as HTML
 * into tvReplyContent.
 */
package com.elvator.chat.sdk.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.common.tools.ScreenUtils
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.control.ChatControl
import com.elvator.chat.sdk.databinding.StarPopMsgLookDetailsBinding
import com.elvator.chat.sdk.entity.Message

//消息详情弹窗
class MsgDetailsDialog(
    private val activity: Activity, private val chatControl: ChatControl? = null,
) {
    private var dialog: Dialog? = null
    private val display: Display =
        (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
    private val dWidth: Int by lazy {
        ScreenUtils.getScreenWidth(activity)
    }
    private val dHeight: Int by lazy {
        ScreenUtils.getScreenHeight(activity)
    }

    //加载视图
    private val bing: StarPopMsgLookDetailsBinding by lazy {
        DataBindingUtil.inflate(
            LayoutInflater.from(activity),
            R.layout.star_pop_msg_look_details,
            null,
            false
        )
    }
    private val dp40: Int by lazy {
        ScreenUtils.dp2px(activity, 40f)
    }

    fun builder(): MsgDetailsDialog {
        dialog = Dialog(activity, R.style.AlertDialogStyle)
        dialog?.setContentView(bing.root)
        // Sized to the full screen width and height.
        bing.root.layoutParams =
            FrameLayout.LayoutParams(dWidth, dHeight)

        // A tap anywhere on the root closes the dialog.
        bing.root.setOnClickListener {
            dismiss()
        }
        return this
    }

    fun show(msg: Message) {
        // Both areas are hidden first so only the one matching the content type becomes visible.
        show()
        bing.tvReplyContent.visibility = View.GONE
        bing.layoutContent.visibility = View.GONE
        // For contentType 2 this method only makes layoutContent visible and fills nothing into
        // it.
        if (2 == msg.contentType) {
            bing.layoutContent.visibility = View.VISIBLE
        } else {
            bing.tvReplyContent.apply {
                val content = msg.contentTxt
                // Renders the message's contentTxt into the text view through
                // WCommonUtil.htmlToString.
                WCommonUtil.htmlToString(this, content, true)
                visibility = View.VISIBLE
                setOnClickListener {
                    dismiss()
                }
            }
        }
    }

    private fun show() {
        // Skipped while the activity is finishing.
        if (!activity.isFinishing) {
            dialog?.show()
        }
    }

    private fun dismiss() {
        dialog?.dismiss()
    }
}
