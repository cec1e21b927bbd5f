/*
 * Shows a popup over a quoted message with two actions, locate (type 2) and view original (type
 * 3), that hand the stored message to the registered MsgOperationCallback. showPopWindow keeps the
 * message and anchor and reads the anchor's screen position. While the content has no height yet,
 * it shows the popup invisibly at 0,0 so it gets measured, and onGlobalLayout then dismisses and
 * re-shows it at its real place. Each show() resolves replyMsgType from the message, the local
 * database or a network lookup, and clicks act only when that type is neither 16 nor -1.
 */
package com.elvator.chat.sdk.pop

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.PopupWindow

import androidx.databinding.DataBindingUtil

import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.LoadOldMsgResult
import com.elvator.chat.sdk.common.listener.MsgOperationCallback
import com.elvator.chat.sdk.common.tools.toast
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.databinding.StarPopMsgLoockBinding
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.http.ConnectionUtil

class MsgLookPop(private val context: Context) : PopupWindow(context),
    ViewTreeObserver.OnGlobalLayoutListener {

    private val binding: StarPopMsgLoockBinding by lazy {
        DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.star_pop_msg_loock, null, false
        )
    }
    private var listener: MsgOperationCallback? = null


    /**
     * Anchor's screen x and y, filled in showPopWindow and read by show().
     */
    private val location = IntArray(2)
    private var msg: Message? = null

    /**
     * 消息类型
     */
    private var replyMsgType: Int = -1

    private var parent: View? = null

    init {
        contentView = binding.root
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable())
        binding.tvLocate.setOnClickListener {
            isOperation(2)
        }

        binding.tvLookOriginal.setOnClickListener {
            isOperation(3)
        }

        binding.root.viewTreeObserver.addOnGlobalLayoutListener(this)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

    }

    private fun isOperation(type: Int) {
        // 16 marks a withdrawn quoted message and -1 a status not yet resolved, and both end in a
        // toast and dismiss instead of a listener call.
        if (16 == replyMsgType) {
            toast(
                context.getString(R.string.star_messageWithdrawnCcannotViewedOrLocated),
                context
            )
            dismiss()
            return
        } else if (-1 == replyMsgType) {
            toast(context.getString(R.string.star_operationFailedPleaseAgainLater), context)
            dismiss()
            return
        }

        msg?.let {
            listener?.back(type, it)
        }
    }

    /**
     * 展示弹窗
     */
    fun showPopWindow(view: View, msg: Message) {
        this.msg = msg
        this.parent = view
        view.getLocationOnScreen(location)
        // A height of 0 means the content was never laid out, so the real placement is left to
        // onGlobalLayout.
        if (binding.root.height == 0) {
            binding.root.visibility = View.INVISIBLE
            showAtLocation(view, Gravity.NO_GRAVITY, 0, 0)
        } else {
            show()
        }
    }

    /**
     * 查看 定位 被引用消息的状态，若被引用消息已撤回，不可查看
     */
    private fun initMsgType() {
        val mMsg = msg ?: return
        // A negative reply_seq is treated as withdrawn without any lookup.
        if (mMsg.reply_seq < 0) {
            replyMsgType = 16
            return
        }

        // The quoted reply_msg is checked when present, otherwise the message itself.
        if ((msg?.reply_msg ?: msg)?.msg_type == 16) {
            replyMsgType = 16
            return
        }

        //本地查询消息
        var msgSeq: Long? = (msg?.reply_msg ?: msg)?.seq
        if (msgSeq != null && msgSeq > 0) {
            replyMsgType =
                IMDataBase.getInstance(context)
                    .queryByMessageMsgType(msgSeq.toString(), null)
        }


        // The network result arrives in a callback, so replyMsgType changes only once it runs.
        // Status 2 maps to 16 and any other status to 0, while an empty or null result leaves the
        // value as it was.
        if (-1 == replyMsgType) {
            //网络获取
            ConnectionUtil.getInstance().loadOldMessages(
                msg?.chatId, true, 0, msgSeq ?: 0, 1
            ) {
                if (it != null) {
                    it as LoadOldMsgResult
                    if (it.items?.isNotEmpty() == true) {
                        val item = it.items?.get(0)
                        replyMsgType =
                            if (item != null && item.status == 2) 16 else 0
                    }
                }
            }
        }

    }

    /**
     * 跳转长按监听
     */
    fun setOnPopClickListener(listener: MsgOperationCallback) {
        this.listener = listener
    }

    /**
     * Runs after each layout of the content, including the first measuring pass, and dismissing
     * then showing again moves the popup to the place show() computes from the now known height.
     */
    override fun onGlobalLayout() {
        dismiss()
        show()
    }

    /**
     * 展示弹窗
     *
     */
    private fun show() {
        val showPara = parent ?: return

        binding.root.visibility = View.VISIBLE

        initMsgType()

        // An anchor less than 200 px from the top gets the popup below it with the top arrow.
        // Otherwise it sits above, raised by its own height, e.g. anchor y 500 and height 120 give
        // y 380.
        if (location[1] < 200) {
            binding.imgTriangleBottom.visibility = View.GONE
            binding.imgTriangleTop.visibility = View.VISIBLE
            showAsDropDown(showPara)
            return
        }
        binding.imgTriangleTop.visibility = View.GONE
        binding.imgTriangleBottom.visibility = View.VISIBLE
        val y: Int = location[1] - binding.root.height
        showAtLocation(showPara, Gravity.NO_GRAVITY, location[0], y)
        return
    }
}
