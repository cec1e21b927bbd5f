package com.star.sdk.picselection.pic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * 选图基类：宿主页面与权限、设备能力检查
 */
abstract class BasePictureSelect {
    var context: Context? = null
    var activity: Activity? = null

    /**
     * Asks the activity for the permissions not granted yet; the answer comes back through its
     * onRequestPermissionsResult. False when nothing needs asking, so the caller goes on at once.
     */
    fun requestPermission(permissions: Array<String>, requestCode: Int): Boolean {
        // Without an activity nothing is asked and false comes back, so the caller goes on as if
        // granted.
        val act = activity ?: return false
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(act, it) != PackageManager.PERMISSION_GRANTED
        }
        // Only the missing permissions are requested, under the caller's requestCode for matching
        // the answer.
        if (missing.isEmpty()) return false
        ActivityCompat.requestPermissions(act, missing.toTypedArray(), requestCode)
        return true
    }

    fun hasCamera(): Boolean =
        context?.packageManager?.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) == true

    fun hasAlbumApp(): Boolean {
        val pm = context?.packageManager ?: return false
        // True only when some installed app handles ACTION_PICK for images.
        return Intent(Intent.ACTION_PICK).setType("image/*").resolveActivity(pm) != null
    }
}
