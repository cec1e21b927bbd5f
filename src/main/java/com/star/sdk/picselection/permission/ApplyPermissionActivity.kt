package com.star.sdk.picselection.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.star.sdk.picselection.bean.LocalMediaBean
import com.star.sdk.picselection.listener.PicOnResultCallbackListener
import com.star.sdk.picselection.pic.PictureSelection

/**
 * 承载相机/相册的页面：type 0 拍照，1 相册；权限与页面结果交回 PictureSelection，出结果后关闭
 */
class ApplyPermissionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a selection set through setPictureSelection, the page closes at once.
        val selection = pictureSelection ?: return finish()
        val listener = selection.picOnResultCallbackListener
        // Wraps the caller's listener so the page closes after either outcome, even when that
        // listener is null.
        val finishing = object : PicOnResultCallbackListener {
            override fun onResult(result: LocalMediaBean?) {
                listener?.onResult(result)
                finish()
            }

            override fun onFailure(code: Int, msg: String?) {
                listener?.onFailure(code, msg)
                finish()
            }
        }
        // Opened from here, so the selection works on this page instead of starting it again.
        selection.isActivityOpen = false
        selection.setAct(this)
        // Type 0 opens the camera, and any other value opens the album.
        if (intent.getIntExtra(TYPE, 0) == 0) {
            selection.openCamera(finishing)
        } else {
            selection.openPhoto(this, finishing)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission answers go to the selection's handler, which is how a pending camera or album
        // request continues.
        pictureSelection?.onRequestPermissionsResult
            ?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results reach the selection, which then calls the finishing listener.
        pictureSelection?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val TYPE = "type"
        /**
         * Only one selection is held at a time. A later setPictureSelection replaces it for any
         * page still open.
         */
        private var pictureSelection: PictureSelection? = null

        fun setPictureSelection(selection: PictureSelection) {
            pictureSelection = selection
        }

        fun start(context: Context?, type: Int) {
            context ?: return
            val intent = Intent(context, ApplyPermissionActivity::class.java).putExtra(TYPE, type)
            // Starting an activity from a non-activity context needs NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
