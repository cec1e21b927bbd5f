package com.star.sdk.picselection.listener

/**
 * 权限申请结果回调
 */
fun interface PicOnRequestPermissionsResult {
    /**
     * As a fun interface, callers can pass a lambda for this.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
}
