/*
 * Opens the camera as soon as the activity is created, reports the captured media paths through a
 * listener held in the companion object, then closes itself. start() passes the compress and crop
 * flags as extras, and the lazy properties read them back when openCamera runs. setSdkListener
 * must be called before start for any result to be delivered. The listener is shared by every
 * launch and stays in place until it is replaced.
 */
package com.elvator.seaartsdk.act

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.elvator.seaartsdk.interfaces.SelraVexSdkListener
import com.elvator.seaartsdk.pics.PictureUtils
import com.elvator.seaartsdk.tools.WCommonUtil

class ApplyPermissionActivity : AppCompatActivity() {

    private val isCompress by lazy {
        intent.getBooleanExtra("isCompress", false)
    }

    private val isCorp by lazy {
        intent.getBooleanExtra("isCorp", false)
    }
    private val _gson by lazy {
        Gson()
    }

    companion object {
        fun start(context: Context, isCompress: Boolean, isCorp: Boolean) {
            val intent = Intent(context, ApplyPermissionActivity::class.java).apply {
                putExtra("isCompress", isCompress)
                putExtra("isCorp", isCorp)
                // Without this flag, starting an activity from a non-Activity context such as the
                // Application throws, so callers may pass any Context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Static, so it outlives each activity instance and keeps whatever it references alive
         * until it is replaced.
         */
        private var sdkListener: SelraVexSdkListener? = null
        fun setSdkListener(listener: SelraVexSdkListener?) {
            sdkListener = listener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No layout is set, because the activity only hosts the camera call and finishes in either
        // callback.
        openCamera()
    }

    private fun openCamera() {
        WCommonUtil.wLogD("进入相机--权限申请结果》》onAllPermissionOk》》")
        PictureUtils.openCamera(
            this,
            isCompress,
            isCorp,
            object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    WCommonUtil.wLogD("相机-V1图片选择结果回调${_gson.toJson(result)}")
                    val filePaths = mutableListOf<String>()
                    // A null result leaves filePaths empty, so the listener still gets code 0 with
                    // an empty list.
                    result?.forEach { media ->
                        filePaths.add(
                            if (isCorp || isCompress) {
                                media.availablePath
                            } else {
                                media.realPath
                            }
                        )
                    }
                    // Code 0 marks success with paths, and onCancel sends -1 with no list.
                    sdkListener?.pictureSelectionCallback(0, filePaths)
                    finish()
                }

                override fun onCancel() {
                    WCommonUtil.wLogD("相机-V1onCancel", isPrint = true)
                    sdkListener?.pictureSelectionCallback(-1)
                    finish()
                }

            }
        )
    }
}
