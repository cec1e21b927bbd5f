/*
 * Deletes an image by file path for an Activity and reports the outcome through callBack as (code,
 * message, path). deletedPicture stores the path, requests storage or media-image permission, and
 * on grant calls deleteFileUri. deleteFileUri deletes through MediaStore when the path matches an
 * indexed row, and otherwise deletes the file directly. When MediaStore throws
 * RecoverableSecurityException on Android 10 or later, the system consent dialog is launched. The
 * host Activity must forward its onActivityResult here, so that granted consent retries the
 * remembered path.
 */
package com.elvator.seaartsdk.pics

import android.Manifest
import android.app.Activity
import android.app.RecoverableSecurityException
import android.content.ContentUris
import android.content.Intent
import android.content.IntentSender
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.elvator.seaartsdk.tools.WCommonUtil
import java.io.File

/**
 * Codes passed to callBack: 10000 on success, -1 when deletion fails or the file is missing, -2
 * with an exception message, -3 for an empty path, or the Activity result code when consent is
 * refused.
 */
class DeletePictureHelp(
    private val activity: Activity,
    private val callBack: (agreed: Int, error: String?, imgPath: String?) -> Unit
) {

    /**
     * onActivityResult ignores every other request code, so a host request that reuses this value
     * would be handled here.
     */
    private val deletePictureRequestCode = 20230
    /**
     * Holds the latest path, so the consent result can retry it; each deletedPicture call
     * overwrites it.
     */
    private var deleteImgPath: String? = null

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        /*这里加个判断，判断是刚好是图片删除时的值，才处理*/
        if (requestCode == deletePictureRequestCode) {
            // Granted consent restarts the whole flow, including the permission check, for the
            // saved path.
            if (resultCode == Activity.RESULT_OK) {
                deletedPicture(deleteImgPath)
            } else {
                // Any other result, e.g. RESULT_CANCELED (0), is passed on as the code.
                callBack.invoke(resultCode, "申请图片删除权限失败", deleteImgPath)
            }
        }
    }


    /**
     * A Uri that resolves to null ends in the -3 callback.
     */
    fun deletedPicture(uri: Uri) {
        /*这里指定要删除的uri*/
        deletedPicture(PictureUtil.getImgPath(activity, uri))
    }

    fun deletedPicture(imgPath: String?) {
        /*这里指定要删除的uri*/
        this.deleteImgPath = imgPath;
        if (TextUtils.isEmpty(imgPath)) {
            callBack.invoke(-3, "图片地址不能为空", imgPath)
            return
        }
        // 要申请的存储权限
        val permissions = if (Build.VERSION.SDK_INT < 33) Permissions.build(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        else Permissions.build(Manifest.permission.READ_MEDIA_IMAGES)
        // 申请权限
        SoulPermission.getInstance()
            .checkAndRequestPermissions(
                permissions,
                object : CheckRequestPermissionsListener {
                    override fun onAllPermissionOk(allPermissions: Array<Permission>) {
                        // The non-null assertion holds because null and empty paths returned
                        // above.
                        deleteFileUri(imgPath!!)
                    }

                    override fun onPermissionDenied(refusedPermissions: Array<Permission>) {
                        //权限被拒绝，这里可以跳转弹出dialog后去跳转应用设置页面，自定义
                        WCommonUtil.wLogD("权限被拒绝")
                        // Refusal produces no callback; the user is sent to the app settings
                        // screen instead.
                        SoulPermission.getInstance().goApplicationSettings()
                    }
                }
            )
    }


    fun deleteFileUri(imgPath: String) {
        val projection = arrayOf(MediaStore.Images.Media._ID)
        // Finds the MediaStore row whose _data equals the path; only its _ID is read, to build the
        // content Uri to delete.
        val query: Cursor = MediaStore.Images.Media.query(
            activity.contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection, "_data=?",
            arrayOf(imgPath), null
        )
        try {
            if (query.moveToFirst()) {
                val id: Long = query.getLong(0)
                val contentUri: Uri = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id
                )
                val delete = activity.contentResolver.delete(contentUri, null, null)
                if (delete > 0) {
                    callBack(10000, "", imgPath)
                } else {
                    callBack(-1, "删除失败！", imgPath)
                }
            } else {
                val oldFile = File(imgPath)
                if (oldFile.exists()) {
                    if (oldFile.delete()) {
                        callBack(10000, "", imgPath)
                    } else {
                        callBack(-1, "删除失败！", imgPath)
                    }
                } else {
                    callBack(-1, "文件不存在！", imgPath)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            WCommonUtil.wLogD("图片删除失败：$e")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                when (e) {
                    is RecoverableSecurityException -> {
                        // Android 10 才有的
                        // RecoverableSecurityException 实现 PendingIntent 功能，以向用户申请修改或删除一个媒体文件的访问权限
                        // 发起弹窗询问用户是否同意修改或删除操作
                        val intentSender: IntentSender = e.userAction.actionIntent.intentSender
                        // Shows the system consent prompt; the answer comes back through
                        // onActivityResult with deletePictureRequestCode.
                        activity.startIntentSenderForResult(
                            intentSender, deletePictureRequestCode,
                            null, 0, 0, 0, null
                        )
                    }
                    else -> {
                        callBack(-2, e.message, imgPath)
                    }
                }
            } else {
                callBack(-2, e.message, imgPath)
            }
        }
    }
}
