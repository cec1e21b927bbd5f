/*
 * Turns taps and holds on a TextView into ClickableSpan clicks and long clicks. Each ACTION_DOWN
 * and ACTION_UP maps the touch point to a character offset and looks up a ClickableSpan there.
 * ACTION_DOWN records the time and posts a delayed long-click Runnable. ACTION_UP cancels that
 * Runnable and clicks the span only if the press was shorter than the long-press timeout. The
 * stored down time and the single Runnable tie the two events together.
 */
package com.elvator.chat.sdk.common.view

import android.text.Spannable
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.TextView

import com.elvator.chat.sdk.common.tools.WCommonUtil

/**
 * Touch listener for a TextView: a short tap on a ClickableSpan triggers its click,
 * holding down passes a long click to the first view in the hierarchy that consumes it.
 */
class ClickMovementMethod : View.OnTouchListener {

    companion object {
        fun newInstance() = ClickMovementMethod()
    }

    /**
     * Created on the first touch and bound to that view, so later posts and removals use the same
     * Runnable.
     */
    private var longClickCallback: LongClickCallback? = null

    /**
     * The long-press threshold in milliseconds, read once from the system configuration.
     */
    private val longTime by lazy { ViewConfiguration.getLongPressTimeout().toLong() }

    /**
     * The time of the last ACTION_DOWN, compared against the time at ACTION_UP.
     */
    private var mDownTime = 0L

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (longClickCallback == null) {
            longClickCallback = LongClickCallback(v)
        }
        // This throws ClassCastException if the listener is attached to a view that is not a
        // TextView.
        val widget = v as TextView
        widget.movementMethod = null
        val buffer = widget.text
        // Copies the text with its spans into a Spannable, so getSpans works even when the text is
        // only a Spanned.
        val spannable = Spannable.Factory.getInstance().newSpannable(buffer)
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> {
                var x = event.x.toInt()
                var y = event.y.toInt()
                // Converts view coordinates to layout coordinates: subtract padding, add scroll,
                // e.g. touch x=50, padding 10, scroll 0 gives x=40.
                x -= widget.totalPaddingLeft
                y -= widget.totalPaddingTop
                x += widget.scrollX
                y += widget.scrollY
                val layout = widget.layout
                val line = layout.getLineForVertical(y)
                val off = layout.getOffsetForHorizontal(line, x.toFloat())
                // A zero-length range returns the spans that cover the character at off.
                val link = spannable.getSpans(off, off, ClickableSpan::class.java)
                WCommonUtil.wLog("处理长按事件--link:${link.isNotEmpty()}")
                if (event.action == MotionEvent.ACTION_DOWN) {
                    //开始计时
                    mDownTime = System.currentTimeMillis()
                    //延时longTime之后执行Runnable
                    v.postDelayed(longClickCallback, longTime)
                } else {
                    //移除长按事件的回调
                    v.removeCallbacks(longClickCallback)
                    if (link.isNotEmpty()) {
                        //判断从ACTION_DOWN到ACTION_UP时间是否达到longTime(达到代表为长按事件)
                        val longClickEvent = System.currentTimeMillis() - mDownTime >= longTime
                        WCommonUtil.wLog("判断时间差是否达到长按阈值--$longClickEvent")
                        if (!longClickEvent) {
                            //单击事件
                            link[0].onClick(widget)
                        }
                    }
                }
                // Touches are always consumed, so this listener keeps receiving the rest of the
                // gesture.
                return true
            }

            // A cancelled gesture drops the pending long click.
            MotionEvent.ACTION_CANCEL -> v.removeCallbacks(longClickCallback)
            else -> {}
        }
        return true
    }

    private class LongClickCallback(private val view: View) : Runnable {
        override fun run() {
            var v: View? = view
            var longClickEventTaken = v?.performLongClick() ?: false
            // Walks up the parents until one consumes the long click or the parent is not a View.
            while (v != null && !longClickEventTaken) {
                val parent = v.parent
                v = if (parent is View) parent else null
                if (v != null) {
                    longClickEventTaken = v.performLongClick()
                }
            }
            WCommonUtil.wLog("找到能够消费长按事件的View--$longClickEventTaken")
        }
    }

}
