/*
 * Converts between dp and px using the context's display metrics and caches the screen's pixel
 * size. It also scales heights to the screen width, sets view margins and looks up the status bar
 * height.
 */
package com.star.sdk.data.utils

import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup.MarginLayoutParams

object ScreenUtils {

    private var screenWidth = 0
    private var screenHeight = 0

    /**
     * 获得屏幕高度
     */
    fun getScreenHeight(context: Context?): Int {
        // The first nonzero read is kept in the field and returned on later calls without touching
        // the context. With a null context and nothing cached, the result is 0.
        if (screenHeight == 0 && context != null) {
            val dm: DisplayMetrics = context.resources.displayMetrics
            screenHeight = dm.heightPixels
        }
        return screenHeight
    }

    /**
     * 获得屏幕宽度
     */
    fun getScreenWidth(context: Context?): Int {
        if (screenWidth == 0 && context != null) {
            val dm: DisplayMetrics = context.resources.displayMetrics
            screenWidth = dm.widthPixels
        }
        return screenWidth
    }

    fun getScreenWidthDp(context: Context): Int {
        val dm: DisplayMetrics = context.resources.displayMetrics
        return px2dp(context, dm.widthPixels.toFloat())
    }

    fun dp2px(context: Context, dp: Float): Int {
        // Adding 0.5 before truncation rounds to the nearest pixel: at density 2.0, 10.3 dp gives
        // 20.6 + 0.5, so 21 px.
        return (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        ) + 0.5f).toInt()
    }

    fun px2dp(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // At density 3.0, 1080 px gives 360 dp.
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * 宽、高比例计算
     */
    fun getCalculatePercentage(context: Context, w: Int, h: Int): Int {
        // Returns the height that keeps the ratio w:h at full screen width, using integer math.
        // Width 1080 with w 16 and h 9 gives 9720 / 16 = 607, and a w of 0 throws
        // ArithmeticException.
        val screenWidth = getScreenWidth(context)
        //计算比例高度
        return (screenWidth * h) / w
    }

    /**
     * 设置外边距
     */
    fun setMargin(
        v: View,
        l: Int = 0,
        t: Int = 0,
        r: Int = 0,
        b: Int = 0
    ) {
        if (v.layoutParams is MarginLayoutParams) {
            val layoutParams =
                v.layoutParams as MarginLayoutParams
            layoutParams.setMargins((l), (t), (r), (b))
            v.requestLayout()
        }
    }

    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        var resourceId =
            context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        // Falls back to 25 dp when the system dimension is missing or zero.
        if (result == 0) {
            //设备没有状态栏
            result = dp2px(context, 25f)
        }
        return result;
    }
}
