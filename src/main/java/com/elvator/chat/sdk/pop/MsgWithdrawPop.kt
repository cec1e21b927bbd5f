/*
 * Shows a long-press popup for a message with a withdraw action and a copy action. Withdraw
 * reports type 1 and the message to the listener. Copy puts copyText, or else the message text, on
 * the clipboard and closes. On the first call the popup is shown invisibly at 0,0 to be measured,
 * and onGlobalLayout then re-shows it centred over or under the anchor; later calls go straight to
 * show(). The two actions and their divider are shown or hidden from the caller's flags after the
 * popup is placed.
 */
package com.elvator.chat.sdk.pop

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.PopupWindow

import androidx.databinding.DataBindingUtil

import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.common.listener.MsgOperationCallback
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.databinding.StarPopMoreOperationBinding
import com.elvator.chat.sdk.entity.Message

/**
 * 消息撤回 弹窗
 */

class MsgWithdrawPop(context: Context) : PopupWindow(context),
    ViewTreeObserver.OnGlobalLayoutListener {

    private val binding: StarPopMoreOperationBinding by lazy {
        DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.star_pop_more_operation, null, false
        )
    }
    private var listener: MsgOperationCallback? = null


    private val location = IntArray(2)
    private var msg: Message? = null
    private var copyText: String? = null

    private var parent: View? = null

    init {
        contentView = binding.root
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable())
        // Withdraw leaves dismissing to the listener, unlike copy.
        binding.tvWithdraw.setOnClickListener {
            msg?.let {
                listener?.back(
                    1, it
                )
            }
        }
        binding.tvCopy.setOnClickListener {
            WCommonUtil.copyToClipboard(
                context, copyText ?: msg?.contentTxt
            )
            dismiss()
        }

        binding.root.viewTreeObserver.addOnGlobalLayoutListener(this)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

    }

    /**
     * 展示弹窗
     */
    fun showPopWindow(
        view: View, isPermitWithdraw: Boolean, isCopy: Boolean = true, msg: Message,
        copyText: String? = null
    ) {
        this.copyText = copyText
        this.msg = msg
        this.parent = view
        view.getLocationOnScreen(location)
        WCommonUtil.wLog("准备创建消息撤回弹窗----" + binding.root.height)
        // Zero height means the content is not laid out yet, so placement waits for
        // onGlobalLayout.
        if (binding.root.height == 0) {
            binding.root.visibility = INVISIBLE
            showAtLocation(view, Gravity.NO_GRAVITY, 0, 0)
        } else {
            show()
        }

        binding.tvWithdraw.visibility = if (isPermitWithdraw) VISIBLE else GONE
        binding.tvCopy.visibility = if (isCopy) VISIBLE else GONE
        // The divider shows only when both actions are visible.
        binding.viewDivider.visibility = if (isCopy && isPermitWithdraw) VISIBLE else GONE
    }


    /**
     * 跳转长按监听
     */
    fun setOnPopClickListener(listener: MsgOperationCallback) {
        this.listener = listener
    }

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

        binding.root.visibility = VISIBLE
        // Half the popup width, used to centre it over the anchor.
        val popupWidth = binding.root.getWidth() / 2
        val offsetHeight = binding.root.getHeight()

        val offsetViewLocY = location[1]
        // Centres horizontally on the anchor, e.g. anchor x 100, anchor width 300 and popup width
        // 200 give 100 + 150 - 100 = 150.
        val offxetViewLocX: Int = location[0] + parent!!.width / 2 - popupWidth


        // Under 200 px from the top, the popup goes just below the anchor at its y plus its
        // height. Otherwise it goes above, at y minus the popup height.
        if (offsetViewLocY < 200) {
            binding.imgTriangleBottom.visibility = View.GONE
            binding.imgTriangleTop.visibility = View.VISIBLE
            val offY = offsetViewLocY + (parent?.height
                ?: 0)
            showAtLocation(showPara, Gravity.NO_GRAVITY, offxetViewLocX, offY)
            return
        }
        binding.imgTriangleTop.visibility = View.GONE
        binding.imgTriangleBottom.visibility = View.VISIBLE
        val offY = offsetViewLocY - offsetHeight
        showAtLocation(showPara, Gravity.NO_GRAVITY, offxetViewLocX, offY)
        return
    }
}
