/*
 * Opens the system share chooser for an image file given by its path. startSystemShare rejects
 * empty paths, remembers the path in sharePath, and getUri turns the file into a FileProvider
 * content URI. For a private file the URI comes back at once and is shared straight away.
 * Otherwise getUri asks for storage or media permission through SoulPermission and returns null,
 * and the share happens later from the grant callback. systemShare clears sharePath once it runs.
 */
package com.elvator.seaartsdk.tools

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.widget.Toast
import androidx.core.content.FileProvider
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import java.io.File

/**
 * 调用系统分享
 */
object SystemShareUtils {
    /**
     * Holds the path from startSystemShare until systemShare runs; it stays set if the file is
     * missing or permission is denied.
     */
    var sharePath: String? = null

    fun startSystemShare(activity: Activity, path: String?, isPrivate: Boolean = true) {
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(activity, "图片地址无效！", Toast.LENGTH_SHORT).show()
            return
        }
        sharePath = path
        // The empty check above rules out null for path here.
        val uri = getUri(activity, File(path!!), isPrivate)
        // A null URI means either the file was missing or a permission request is pending.
        uri?.let {
            systemShare(activity, it)
        }
    }


    private fun getUri(activity: Activity, file: File?, isPrivate: Boolean = true): Uri? {
        if (file == null || !file.exists()) {
            Toast.makeText(activity, "文件不存在", Toast.LENGTH_SHORT).show()
            return null
        }
        if (isPrivate) {
            val applicationId = activity.packageName
            // The authority is the package name plus ".fileprovider", and it has to match the
            // FileProvider authority declared for the app.
            val authority = "$applicationId.fileprovider"
            return FileProvider.getUriForFile(activity, authority, file)
        } else {
            //非私有文件需先申请读取权限，授权后再分享
            val permissions: Permissions =
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
                    // Below API 33 the legacy read and write storage permissions are requested;
                    // from API 33 only READ_MEDIA_IMAGES is requested.
                    Permissions.build(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                else
                    Permissions.build(Manifest.permission.READ_MEDIA_IMAGES)

            SoulPermission.getInstance().checkAndRequestPermissions(
                permissions,
                object : CheckRequestPermissionsListener {
                    override fun onAllPermissionOk(allPermissions: Array<out Permission>?) {
                        val uri = FileProvider.getUriForFile(
                            activity,
                            "${activity.packageName}.fileprovider",
                            file
                        )
                        systemShare(activity, uri)
                    }

                    // A denial is only logged: no share opens and sharePath keeps its value.
                    override fun onPermissionDenied(refusedPermissions: Array<out Permission>?) {
                        WCommonUtil.wLogD("权限被拒绝")
                    }
                })
            // Returns null so the caller shares nothing now; the share instead runs from
            // onAllPermissionOk if access is granted.
            return null
        }
    }

    internal fun systemShare(activity: Activity, uri: Uri?) {
        uri ?: return
        sharePath = null
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "image/*"
        val resolver: ContentResolver = activity.contentResolver
        val type = resolver.getType(uri)
        shareIntent.setDataAndType(uri, type)
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // These grants let the app chosen in the chooser open the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // Also records the intent as this activity's RESULT_OK result for whatever started it,
        // before the chooser opens.
        activity.setResult(Activity.RESULT_OK, shareIntent)
        activity.startActivity(Intent.createChooser(shareIntent, "Share"))
    }
}
