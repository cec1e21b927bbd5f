package com.elvator.chat.sdk.common.view

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale

/**
 * Flow layout: items are placed side by side and wrap onto a new line when the row is full, from
 * the right for a right-to-left language.
 */
class MyLayoutManager(languageCode: String?) : RecyclerView.LayoutManager() {

    /**
     * A null code becomes an empty locale, which lays out left to right.
     */
    private val rtl = TextUtils.getLayoutDirectionFromLocale(Locale.forLanguageTag(languageCode ?: "")) ==
            View.LAYOUT_DIRECTION_RTL

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Every pass scraps all views and places every item again from position 0.
        detachAndScrapAttachedViews(recycler)
        val right = width - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until itemCount) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val w = getDecoratedMeasuredWidth(view)
            val h = getDecoratedMeasuredHeight(view)
            // A row wraps only if it already holds an item, so an item wider than the row gets a
            // row of its own.
            if (x + w > right && x > paddingLeft) {
                x = paddingLeft
                // The next row starts below the tallest item of the row before.
                y += lineHeight
                lineHeight = 0
            }
            // In RTL, x is measured from the right edge: width 1000, x 16 and w 200 give left 784.
            val left = if (rtl) width - x - w else x
            layoutDecorated(view, left, y, left + w, y + h)
            x += w
            lineHeight = maxOf(lineHeight, h)
        }
    }
}
