package com.elvator.seaartsdk.tools

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.elvator.seaartsdk.third.FacebookLoginManager
import com.elvator.seaartsdk.third.GoogleLoginHelper

/**
 * Hidden helper fragment that receives activity and permission results on behalf of the login
 * helpers.
 */
class PermissionFragment : Fragment() {
    private var googleLoginHelper: GoogleLoginHelper? = null

    private var fbManager: FacebookLoginManager? = null

    fun setGoogleLoginHelper(googleLoginHelper: GoogleLoginHelper? = null) {
        this.googleLoginHelper = googleLoginHelper
    }

    internal fun setFacebookLoginManager(fbManager: FacebookLoginManager? = null) {
        this.fbManager = fbManager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retained across configuration changes, so the login helpers set here survive rotation.
        setRetainInstance(true)
    }

    fun requestPermission(permission: String, requestCode: Int) {

        // Requests only when not already granted; a granted permission produces no callback at
        // all.
        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                permission
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(permission), requestCode)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are only logged; the arrays print as object references, not their contents.
        Log.d(
            "PermissionFragment",
            "收到权限回调通知>>requestCode:" + requestCode + "\npermissions:" + permissions + "\ngrantResults:" + grantResults
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        WCommonUtil.wLogD("Fragment 回调 onActivityResult>>>requestCode:$requestCode>>>resultCode:$resultCode\ndata:$data")
        // Every result is passed to both helpers, each deciding from requestCode whether it
        // applies; a null helper is skipped.
        googleLoginHelper?.handleSignInResult(requestCode, resultCode, data)

        fbManager?.onActivityResult(requestCode, resultCode, data)
    }
}
