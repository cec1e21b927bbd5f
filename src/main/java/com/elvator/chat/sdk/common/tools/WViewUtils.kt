package com.elvator.chat.sdk.common.tools

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat

/**
 * 全面屏适配：按系统栏（及输入法）占用的区域调整视图
 */
object WViewUtils {

    /**
     * @param mode 0 顶部栏加上状态栏高度的上内边距；1 底部内容加上导航栏/输入法高度的下内边距；
     * 2 底部分隔视图的下外边距为导航栏高度；3 顶部分隔视图的上外边距为状态栏高度
     */
    fun setOnApplyWindowInsetsListener(view: View, mode: Int) {
        // The starting paddings are captured once, so repeated inset passes do not keep adding the
        // bar height.
        val top = view.paddingTop
        val bottom = view.paddingBottom
        @Suppress("DEPRECATION")
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val barTop = insets.systemWindowInsetTop
            val barBottom = insets.systemWindowInsetBottom
            // Any other mode changes nothing.
            when (mode) {
                0 -> v.setPadding(v.paddingLeft, top + barTop, v.paddingRight, v.paddingBottom)
                1 -> v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottom + barBottom)
                2 -> (v.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                    it.bottomMargin = barBottom
                    v.layoutParams = it
                }
                3 -> (v.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                    it.topMargin = barTop
                    v.layoutParams = it
                }
            }
            // The insets are passed on unconsumed, so child views still receive them.
            insets
        }
    }
}
