package com.star.sdk.picselection.listener

import android.content.Intent

/**
 * 页面返回结果回调
 */
interface PicOnActivityResult {
    /**
     * Gets the host page's result unchanged, including the request code.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
