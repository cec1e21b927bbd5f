/*
 * Wraps the PictureSelector library so callers can pick images from the gallery or take one with
 * the camera, optionally compressing or cropping through ImageFileCompressEngine and
 * ImageFileCropEngine, with the chosen LocalMedia items delivered to an OnResultCallbackListener.
 * After a result comes back, getFinallyPath picks which of a LocalMedia's paths holds the final
 * file, and getImageStr turns that file into a single-line Base64 string. The camera check helpers
 * ask the system CameraManager whether any camera id exists.
 */
package com.elvator.seaartsdk.pics

import android.content.Context
import android.hardware.camera2.CameraManager
import android.text.TextUtils
import android.util.Base64
import androidx.appcompat.app.AppCompatActivity
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.elvator.seaartsdk.tools.WCommonUtil.wLogD
import java.io.FileInputStream
import java.io.IOException

object PictureUtils {
    /**
     * 判断当前设备是否有摄像头
     */
    private fun hasCamera(mContext: Context): Boolean {
        // Delegates entirely to isCameraCanUse, so having a camera means the camera service lists
        // at least one camera id.
        return isCameraCanUse(mContext)
    }

    /**
     * 判断摄像头是否可用
     */
    private fun isCameraCanUse(mContext: Context): Boolean {
        var canUse = true
        var mCamera: CameraManager?
        try {
            mCamera = mContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            // An empty id list, or any exception while getting the service or reading the list,
            // makes the result false.
            if (mCamera?.cameraIdList?.isNotEmpty() != true) {
                canUse = false
            }
        } catch (e: Exception) {
            canUse = false
        }
        return canUse
    }


    /**
     * 打开图库
     *
     * @param listener 结果回调
     */
    @JvmStatic
    fun openPhoto(
        context: Context,
        maxNum: Int = 1,
        isCompress: Boolean = false,
        isCorp: Boolean = false,
        listener: OnResultCallbackListener<LocalMedia>?
    ) {
        // Selection mode is SINGLE only when maxNum is exactly 1; for example maxNum 3 gives
        // MULTIPLE. When a flag is false its engine is passed as null, so that step is not set up.
        // The camera tile and mixed video selection are turned off, so only gallery images can be
        // chosen.
        PictureSelector.create(context)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setCompressEngine(if (isCompress) ImageFileCompressEngine() else null)
            .setMaxSelectNum(1)
            .setMinSelectNum(0)
            .setMaxSelectNum(maxNum)
            .setMaxVideoSelectNum(maxNum)
            .setMinVideoSelectNum(0)
            .isDisplayCamera(false)
            .isWithSelectVideoImage(false)
            .setCropEngine(if (isCorp) ImageFileCropEngine() else null)
            .setSelectMaxFileSize(20480)
            .setSelectionMode(if (maxNum == 1) SelectModeConfig.SINGLE else SelectModeConfig.MULTIPLE)
            .forResult(listener)
    }




    /**
     * 打开相机
     */
    fun openCamera(
        activity: AppCompatActivity,
        isCompress: Boolean = false,
        isCorp: Boolean = false,
        listener: OnResultCallbackListener<LocalMedia>?
    ) {
        // Exceptions while building or launching the camera are caught, logged and reported as
        // onCancel, so a non-null listener still gets a callback.
        try {
            wLogD("进入相机--先申请权限》》isCompress：$isCompress>>>>isCorp:$isCorp")
            PictureSelector.create(activity)
                .openCamera(SelectMimeType.ofImage())
                .setCompressEngine(if (isCompress) ImageFileCompressEngine() else null)
                .setCropEngine(if (isCorp) ImageFileCropEngine() else null)
                .forResult(listener)
        } catch (e: Exception) {
            wLogD("相机打开异常：$e", isDebug = true)
            listener?.onCancel()
        }
    }

    /**
     * If the media was cut and not compressed, cutPath is returned. If it was compressed,
     * compressPath is returned whether or not it was cut. Otherwise realPath is returned. For
     * example, cut plus compressed gives compressPath.
     */
    fun getFinallyPath(media: LocalMedia): String {
        return if (media.isCut && !media.isCompressed) {
            media.cutPath
        } else if (media.isCompressed || (media.isCut && media.isCompressed)) {
            media.compressPath
        } else {
            media.realPath
        }
    }

    fun getImageStr(imgFile: String?): String? {
        // 将图片文件转化为字节数组字符串，并对其进行Base64编码处理
        var data: ByteArray? = null
        // A null or empty path returns null before any file access.
        if (TextUtils.isEmpty(imgFile)) {
            return null
        }
        try {
            val `in` = FileInputStream(imgFile) // 读取图片字节数组
            // The buffer is sized from available() and then filled by a single read call.
            data = ByteArray(`in`.available())
            `in`.read(data)
            `in`.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // If opening the file throws, data is never allocated and null is returned instead of an
        // encoded string.
        if (data == null) {
            return null
        }
        // NO_WRAP keeps the Base64 output on one line with no inserted line breaks.
        return Base64.encodeToString(data,Base64.NO_WRAP)
    }

}
