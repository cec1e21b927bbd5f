/*
 * Shows a bottom-anchored star-rating and comment dialog for one chat and submits it through
 * ChatViewModel. The dialog is built once from init, and the submit button is enabled only when
 * the rating is at least 1. isSubmit blocks double submission and is reset on show and on any
 * failed response. Code 20000 refreshes the bottom buttons and closes the dialog, 180418 shows an
 * unsupported-evaluation toast, and other codes show the returned message.
 */
package com.elvator.chat.sdk.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.CommentRequestBean
import com.elvator.chat.sdk.common.tools.ScreenUtils
import com.elvator.chat.sdk.common.tools.toast
import com.elvator.chat.sdk.databinding.StarPopCommentBinding
import com.elvator.chat.sdk.utils.Util
import com.elvator.chat.sdk.vm.ChatViewModel

//评论弹窗
class CommentDialog(
    private val activity: Activity, private val chatId: String?,
    private val viewModel: ChatViewModel
) {
    private var dialog: Dialog? = null
    private val display: Display =
        (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
    /**
     * Screen width, read once, used as the dialog content's width.
     */
    private val dWidth: Int by lazy {
        ScreenUtils.getScreenWidth(activity)
    }

    //加载视图
    private val bing: StarPopCommentBinding by lazy {
        DataBindingUtil.inflate(
            LayoutInflater.from(activity),
            R.layout.star_pop_comment,
            null,
            false
        )
    }

    /**
     * True while a submission is in flight or after one has succeeded.
     */
    private var isSubmit = false

    init {
        builder()
    }

    private fun builder(): CommentDialog {
        dialog = Dialog(activity, R.style.AlertDialogStyle)
        dialog?.window?.let {
            val params = WindowManager.LayoutParams()
            // Anchors the dialog to the bottom of the window.
            params.gravity = Gravity.BOTTOM
            it.attributes = params
        }
        dialog?.setContentView(bing.root)
        // Set after setContentView so the root spans the screen width and wraps its height.
        bing.root.layoutParams =
            FrameLayout.LayoutParams(dWidth, FrameLayout.LayoutParams.WRAP_CONTENT)

        bing.imgClose.setOnClickListener {
            dismiss()
        }

        bing.btnSubmitComment.setOnClickListener {
            submit()
        }

        // Hides the keyboard on every dismissal, whether by close button or success.
        dialog?.setOnDismissListener {
            Util.hideKeyboard(bing.editComment)
        }
        initView()
        return this
    }

    private fun initView() {
        val ratingBar = bing.ratingBar
        // Starts at 0 with submit disabled; e.g. 0.5 keeps it disabled and 1.0 enables it.
        ratingBar.rating = 0f
        ratingBar.setIsIndicator(false)
        updateBtnSubmitStatus(false)
        ratingBar.setOnRatingChangeListener { _, rating: Float, _ ->
            updateBtnSubmitStatus(rating >= 1)
        }
    }

    private fun updateBtnSubmitStatus(isEnabled: Boolean) {
        val btnSubmitComment = bing.btnSubmitComment
        btnSubmitComment.isEnabled = isEnabled

        if (isEnabled) {
            val white = ContextCompat.getColor(btnSubmitComment.context, R.color.white)
            btnSubmitComment.setTextColor(white)
            btnSubmitComment.setBackgroundResource(R.drawable.star_shape_096dd9_18dp)
        } else {
            val color = ContextCompat.getColor(btnSubmitComment.context, R.color.star_97)
            btnSubmitComment.setTextColor(color)
            btnSubmitComment.setBackgroundResource(R.drawable.star_shape_d9_18dp)
        }
    }

    //提交评论
    private fun submit() {
        if (isSubmit) return
        isSubmit = true
        val comments = bing.editComment.text.toString()
        // Truncated to Int, so 3.5 stars is sent as 3.
        val rating = bing.ratingBar.rating.toInt()
        val commentRequestBean = CommentRequestBean(
            null, comments, null,
            rating, chatId
        )
        viewModel.submitCommentRobot(commentRequestBean) { code, msg ->
            when (code) {
                20000 -> {
                    viewModel.customerBottomBtn(chatId)
                    dismiss()
                }
                180418 -> {
                    toast(activity.getString(R.string.str_unsupportedEvaluation))
                }
                else -> {
                    msg?.let {
                        toast(it)
                    }
                }
            }
            // Any result but success, including a null code, unlocks the button for a retry.
            if (code == null || 20000 != code) {
                isSubmit = false
            }
        }
    }

    fun show() {
        // Clears the guard so a reopened dialog can submit; the dialog is not shown if the
        // activity is finishing.
        isSubmit = false
        if (!activity.isFinishing) {
            dialog?.show()
        }
    }

    private fun dismiss() {
        dialog?.dismiss()
    }
}
