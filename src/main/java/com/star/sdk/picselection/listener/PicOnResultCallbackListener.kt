package com.star.sdk.picselection.listener

import com.star.sdk.picselection.bean.LocalMediaBean

/**
 * 选取结果回调
 */
interface PicOnResultCallbackListener {
    /**
     * When run through ApplyPermissionActivity, either callback also finishes that page.
     */
    fun onResult(result: LocalMediaBean?)

    fun onFailure(code: Int, msg: String?)
}
