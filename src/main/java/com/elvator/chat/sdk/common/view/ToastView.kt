/*
 * Wraps an inflated toast layout in a FrameLayout and forwards text, size and color to its
 * toastText view. Each constructor inflates before any setter can run.
 */
package com.elvator.chat.sdk.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.elvator.chat.sdk.R

class ToastView : FrameLayout {

    private var toastText: TextView? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context) {
        val customView = View.inflate(context, R.layout.toast_view, null)
        addView(customView)
        toastText = findViewById(R.id.toastText)

    }

    fun setText(text: String) {
        // The !! throws if the inflated layout has no toastText view.
        toastText!!.text = text
    }

    fun setTextSize(size: Int) {
        // The TextView.textSize setter treats the value as scaled pixels (sp).
        toastText!!.textSize = size.toFloat()
    }

    fun setTextColor(color: Int) {
        toastText!!.setTextColor(color)
    }
}
