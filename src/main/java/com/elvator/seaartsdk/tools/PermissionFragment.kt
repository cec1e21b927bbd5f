/*
 * A fragment with no view, attached to a host activity or fragment, that routes permission and
 * activity results back to whoever asked for them. init looks the fragment up by one tag and adds
 * it only if it is missing, so repeated calls share one instance and its maps. Listeners for
 * permission and activity results are stored by request code and removed when their result
 * arrives, so each one fires at most once. Every activity result is also handed to the Google and
 * Facebook login objects when they are set, whatever its request code.
 */
package com.elvator.seaartsdk.tools

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.elvator.seaartsdk.third.FacebookLoginManager
import com.elvator.seaartsdk.third.GoogleLoginHelper
import com.star.sdk.picselection.listener.PicOnActivityResult
import com.star.sdk.picselection.permission.CheckRequestPermissionsListener

/**
 * Hidden helper fragment that receives activity and permission results on behalf of the login
 * helpers and the picture selection.
 */
class PermissionFragment : Fragment() {
    private var googleLoginHelper: GoogleLoginHelper? = null

    private var fbManager: FacebookLoginManager? = null

    /**
     * Keyed by request code; a second request with the same code replaces the earlier listener.
     */
    private val permissionListeners = HashMap<Int, CheckRequestPermissionsListener>()

    private val activityResults = HashMap<Int, PicOnActivityResult>()

    fun setGoogleLoginHelper(googleLoginHelper: GoogleLoginHelper? = null) {
        this.googleLoginHelper = googleLoginHelper
    }

    internal fun setFacebookLoginManager(fbManager: FacebookLoginManager? = null) {
        this.fbManager = fbManager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, with its maps and login helpers, alive across configuration
        // changes, so pending listeners are not lost.
        setRetainInstance(true)
    }

    /**
     * This overload stores no listener: if the permission is already held nothing happens, and a
     * later result finds no listener in onRequestPermissionsResult and is dropped.
     */
    fun requestPermission(permission: String, requestCode: Int) {

        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                permission
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(permission), requestCode)
        }
    }

    /**
     * Answers at once when all are granted; otherwise asks, and the answer reaches the listener.
     */
    fun requestPermission(
        permissions: Array<String>,
        requestCode: Int,
        listener: CheckRequestPermissionsListener
    ) {
        // all returns true for an empty array, so an empty request goes straight to
        // onAllPermissionOk.
        if (permissions.all {
                ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
            }) {
            listener.onAllPermissionOk(permissions)
            return
        }
        // Stored before asking, so the result callback can find it by its code.
        permissionListeners[requestCode] = listener
        requestPermissions(permissions, requestCode)
    }

    fun startActivityForResult(intent: Intent, requestCode: Int, callback: PicOnActivityResult) {
        // Registered before launching, so the result can be matched to this code when it comes
        // back.
        activityResults[requestCode] = callback
        startActivityForResult(intent, requestCode)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.d(
            "PermissionFragment",
            "收到权限回调通知>>requestCode:" + requestCode + "\npermissions:" + permissions + "\ngrantResults:" + grantResults
        )
        // Removing the entry makes the listener fire only once; codes with no stored listener end
        // here.
        val listener = permissionListeners.remove(requestCode) ?: return
        // A permission counts as refused when its grant entry is missing or not granted, e.g.
        // permissions [A, B] with grantResults [GRANTED] gives refused [B]; an empty grantResults
        // marks all of them refused.
        val refused = permissions.filterIndexed { i, _ ->
            grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED
        }
        if (refused.isEmpty()) {
            listener.onAllPermissionOk(permissions)
        } else {
            listener.onPermissionDenied(refused.toTypedArray())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        WCommonUtil.wLogD("Fragment 回调 onActivityResult>>>requestCode:$requestCode>>>resultCode:$resultCode\ndata:$data")
        // Both login objects get every result, whatever the code, before the picture callback is
        // looked up.
        googleLoginHelper?.handleSignInResult(requestCode, resultCode, data)

        fbManager?.onActivityResult(requestCode, resultCode, data)

        // Only a callback stored under this exact code runs, and it is removed so it runs once.
        activityResults.remove(requestCode)?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val TAG = "PermissionFragment"

        /** The host's fragment, added without a view the first time. */
        fun init(activity: FragmentActivity): PermissionFragment = init(activity.supportFragmentManager)

        fun init(fragment: Fragment): PermissionFragment = init(fragment.childFragmentManager)

        /**
         * Reusing a fragment found by tag keeps a single instance; commitNow attaches a new one
         * synchronously, so requireActivity works as soon as it is returned.
         */
        private fun init(manager: FragmentManager): PermissionFragment {
            (manager.findFragmentByTag(TAG) as? PermissionFragment)?.let { return it }
            val fragment = PermissionFragment()
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
            return fragment
        }
    }
}
