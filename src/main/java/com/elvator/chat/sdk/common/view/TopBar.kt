/*
 * Builds a header bar from the star_view_topbar layout and configures it from TopBar XML
 * attributes: background, back icon, optional right icon, title and right text. Empty text and a
 * missing icon hide their views. A single onClick routes clicks on the back icon, right icon and
 * right text to listeners set by the caller. Back falls back to finishing the activity only after
 * setActivity. The init order matters: inflation fills the lateinit views that initAttributes
 * looks up, and initView then attaches the listeners.
 */
package com.elvator.chat.sdk.common.view

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.common.tools.ScreenUtils
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.tools.WViewUtils

class TopBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs), View.OnClickListener {
    private var activity: Activity? = null
    private lateinit var layoutHeader: ConstraintLayout
    private lateinit var imgBack: ImageView
    private lateinit var tvTitle: WTextView
    private lateinit var tvLeftTitle: WTextView
    private lateinit var imgRight: ImageView
    private lateinit var rightTV: WTextView
    private var backListener: OnBackClickListener? = null
    private var rightListener: OnRightClickListener? = null
    private var rightTvListener: OnRightTvClickListener? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.star_view_topbar, this)
        initAttributes(context, attrs)
        initView()
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val mTypeArray = context.obtainStyledAttributes(attrs, R.styleable.TopBar)

        // Attributes not given in XML fall back to these defaults: a transparent background, the
        // black back icon and star_33 text colors.
        val bgColor = mTypeArray.getResourceId(R.styleable.TopBar_bg_color, R.color.transparent)

        val backIcon = mTypeArray.getResourceId(R.styleable.TopBar_back_icon, R.mipmap.star_ic_black_back)

        // A default of 0 means no right icon, which hides imgRight below.
        val rightIcon = mTypeArray.getResourceId(R.styleable.TopBar_right_icon, 0)
        val titleText = mTypeArray.getString(R.styleable.TopBar_title_text)
        val titleColor = mTypeArray.getResourceId(R.styleable.TopBar_title_color, R.color.star_33)

        val rightText = mTypeArray.getString(R.styleable.TopBar_right_text)
        val rightTextColor = mTypeArray.getResourceId(R.styleable.TopBar_right_text_color, R.color.star_33)


        layoutHeader = findViewById(R.id.layout_topbar)
        imgBack = findViewById(R.id.img_back)
        tvTitle = findViewById(R.id.tv_title)
        tvLeftTitle = findViewById(R.id.tv_leftTitle)
        imgRight = findViewById(R.id.img_right)
        rightTV = findViewById(R.id.tv_right)
        // Only on API levels above UPSIDE_DOWN_CAKE, the header gets top padding equal to the
        // status bar height and 10dp of bottom padding.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            layoutHeader.setPadding(0, ScreenUtils.getStatusBarHeight(context), 0, ScreenUtils.dp2px(context, 10f))
        }
        layoutHeader.setBackgroundResource(bgColor)

        imgBack.setImageResource(backIcon)

        imgRight.setImageResource(rightIcon)
        imgRight.visibility = if (rightIcon > 0) View.VISIBLE else View.GONE

        tvTitle.text = titleText
        tvTitle.setTextColor(ContextCompat.getColor(context, titleColor))
        // TextUtils.isEmpty is true for both null and "", so a missing title attribute hides the
        // view.
        tvTitle.visibility = if (TextUtils.isEmpty(titleText)) View.GONE else View.VISIBLE

        rightTV.text = rightText
        rightTV.setTextColor(ContextCompat.getColor(context, rightTextColor))
        rightTV.visibility = if (TextUtils.isEmpty(rightText)) View.GONE else View.VISIBLE

        // The TypedArray must not be read after it is recycled, so all values are read first.
        mTypeArray.recycle()
    }

    private fun initView() {
        WViewUtils.setOnApplyWindowInsetsListener(layoutHeader, 0)
        imgBack.setOnClickListener(this)
        imgRight.setOnClickListener(this)
        rightTV.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            // A listener set by the caller takes precedence; if there is none and setActivity was
            // never called, the back tap does nothing.
            R.id.img_back -> if (backListener != null) {
                backListener?.onBackClick()
            } else {
                activity?.let { WCommonUtil.finishTransition(it) }
            }

            R.id.img_right -> rightListener?.onRightClick()

            R.id.tv_right -> rightTvListener?.onRightTvClick()

            else -> {}
        }
    }

    /**
     * These properties expose the inner views so callers can restyle them after construction.
     */
    val titleTv: WTextView
        get() = tvTitle
    val rightTv: WTextView
        get() = rightTV
    val rightImg: ImageView
        get() = imgRight
    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    fun setOnBackClickListener(backListener: OnBackClickListener?) {
        this.backListener = backListener
    }

    fun setOnRightClickListener(rightListener: OnRightClickListener?) {
        this.rightListener = rightListener
    }

    fun setOnRightTvClickListener(rightTvListener: OnRightTvClickListener?) {
        this.rightTvListener = rightTvListener
    }

    /**
     * Shows exactly one of the centered or left title views, and a null title is shown as empty
     * text.
     */
    fun setTitle(title: String?, isCenter: Boolean = true) {
        if (isCenter) {
            tvTitle.text = title ?: ""
            tvTitle.visibility = VISIBLE
            tvLeftTitle.visibility = GONE
        } else {
            tvLeftTitle.text = title ?: ""
            tvLeftTitle.visibility = VISIBLE
            tvTitle.visibility = GONE
        }
    }

    interface OnBackClickListener {
        fun onBackClick()
    }

    interface OnRightClickListener {
        fun onRightClick()
    }

    interface OnRightTvClickListener {
        fun onRightTvClick()
    }
}
