/*
 * Extension helpers for the SDK's views, logging and activity transitions. setEnterTransition
 * requests a window feature, so it must run before the activity sets its content;
 * startActivityAnimation and finishTransition then play the Explode transition it installs. The
 * log helpers share one lock on this object and print only when their flag, defaulting to
 * Logger.DEBUG, is true.
 */
package com.star.selravex.sdk.utils

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.text.Html
import android.text.TextUtils
import android.transition.Explode
import android.util.Log
import android.util.Patterns
import android.view.Window
import android.widget.TextView

object WCommonUtils {

    //将 HTML 文本设置到 TextView
    fun TextView.fromHtml(str: String?) {
        // Null or empty input leaves the current text in place rather than clearing it.
        if (TextUtils.isEmpty(str)) {
            return
        }
        // This flags overload of Html.fromHtml requires API level 24.
        text = Html.fromHtml(str, Html.FROM_HTML_MODE_COMPACT)
    }

    @Synchronized
    fun String.wLog(tag: String = "SA_SDK", isShow: Boolean = Logger.DEBUG) {
        if (isShow) {
            Log.d(tag, this)
        }
    }

    @Synchronized
    fun String.okLogE(tag: String = "OkHttp", isShow: Boolean = Logger.DEBUG) {
        if (isShow) {
            Log.d(tag, this)
        }
    }

    fun String.isValidEmail(): Boolean {
        // matches() requires the whole string to fit, so surrounding spaces make it fail.
        return Patterns.EMAIL_ADDRESS.matcher(this).matches()
    }

    /**
     * 判断是否横屏
     */
    fun isLandscape(context: Context): Boolean {
        val configuration = context.resources.configuration
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * activity的转场动画
     */
    fun Activity?.startActivityAnimation(intent: Intent) {
        // A null activity is ignored; otherwise the scene-transition options make the installed
        // window transitions play.
        if (this == null) return
        val options = ActivityOptions.makeSceneTransitionAnimation(this)
        startActivity(intent, options.toBundle())
    }

    /**
     * activity的转场动画销毁
     */
    fun Activity?.finishTransition() {
        this?.finishAfterTransition()
    }

    /**
     * 界面炸开的转场方式
     */
    fun Activity?.setEnterTransition() {
        if (this == null) return
        // Android throws if this feature is requested after the content view is set.
        this.window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        // Disabling overlap makes the enter transition wait for the previous exit to finish.
        this.window.allowEnterTransitionOverlap = false
        val transition = Explode().apply {
            duration = 200
            // Excluding the system bar backgrounds keeps them still during the 200 ms explode.
            excludeTarget(android.R.id.statusBarBackground, true)
            excludeTarget(android.R.id.navigationBarBackground, true)
        }
        this.window.exitTransition = transition
        this.window.enterTransition = transition
        this.window.reenterTransition = transition
    }

}
