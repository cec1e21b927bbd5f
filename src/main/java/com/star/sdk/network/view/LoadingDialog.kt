/*
 * Shows this progress dialog full-screen over its activity and hides it on request or after a
 * timeout. loadingShow shows it only while the activity is not finishing, then schedules
 * loadingDismiss after timeOut milliseconds (30000 by default). loadingDismiss cancels that timer
 * and dismisses on the main thread. Both methods share mHandler's queue.
 */
package com.star.sdk.network.view

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import com.star.sdk.network.net.okLogE
import com.elvator.chat.sdk.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *<pre>
 *     desc   : Loading弹窗
 *</pre>
 */
class LoadingDialog(
    val mActivity: Activity,
) : ProgressDialog(mActivity, R.style.starMyDialog) {

    /**
     * Bound to the looper of the thread that first reads mHandler; null if that thread has none,
     * and then no timeout is scheduled.
     */
    private val mHandler: Handler? by lazy {
        Looper.myLooper()?.let { Handler(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        //设置可以通过返回键取消弹窗
        setCancelable(true)
        //设置点击窗口外侧控件不可以取消弹窗
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.star_loading_layout)
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = lp
    }

    override fun show() {
        super.show()
    }

    override fun dismiss() {
        super.dismiss()
    }

    /** 开启Loading弹窗 */
    fun loadingShow(timeOut: Long = 30 * 1000) {
        try {
            // Drops any earlier timer, so a second call restarts the countdown instead of letting
            // the old one close the dialog early.
            mHandler?.removeCallbacksAndMessages(null)
            if (!mActivity.isFinishing) {
                show()
                mHandler?.postDelayed({
                    loadingDismiss()
                }, timeOut)
            }
        } catch (e: Exception) {
            okLogE("开启loading弹窗异常：$e", "STAR_LOG_", true)
        }
    }

    /** 关闭Loading弹窗 */
    fun loadingDismiss() {
        try {
            mHandler?.removeCallbacksAndMessages(null)
            // Moves the dismissal to the main thread whatever thread calls this.
            GlobalScope.launch {
                withContext(Dispatchers.Main) {
                    if (!mActivity.isDestroyed && isShowing) {
                        dismiss()
                    }
                }
            }
        } catch (e: Exception) {
            okLogE("关闭loading弹窗异常：$e", "STAR_LOG_", true)
        }
    }

}
