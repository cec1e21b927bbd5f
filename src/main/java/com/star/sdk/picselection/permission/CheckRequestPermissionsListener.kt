package com.star.sdk.picselection.permission

/**
 * 权限检查结果回调
 */
interface CheckRequestPermissionsListener {
    /**
     * Either array may be null, so implementations must check before reading it.
     */
    fun onAllPermissionOk(allPermissions: Array<out String>?)

    fun onPermissionDenied(refusedPermissions: Array<out String>?)
}
