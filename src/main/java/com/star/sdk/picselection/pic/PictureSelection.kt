/*
 * Runs the gallery and camera flows for an Android host and turns what comes back into a
 * LocalMediaBean for a PicOnResultCallbackListener. Each entry point stores the listener, then
 * either hands off to ApplyPermissionActivity or asks for permissions through a PermissionFragment
 * before it starts a camera, gallery, document or photo-picker screen. onActivityResult routes the
 * results by request code, and disposeImg fills the bean, checks size limits, can chain into the
 * system crop screen and compression, and then reports. All instances share settings from a static
 * PictureBuild, which a companion pictureBuild factory must create before any flow starts.
 */
package com.star.sdk.picselection.pic

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.star.sdk.picselection.bean.LocalMediaBean
import com.star.sdk.picselection.listener.PicOnActivityResult
import com.star.sdk.picselection.listener.PicOnRequestPermissionsResult
import com.star.sdk.picselection.listener.PicOnResultCallbackListener
import com.star.sdk.picselection.permission.ApplyPermissionActivity.Companion.setPictureSelection
import com.star.sdk.picselection.permission.ApplyPermissionActivity.Companion.start
import com.star.sdk.picselection.permission.CheckRequestPermissionsListener
import com.star.sdk.picselection.tools.WCommonUtil
import com.star.sdk.picselection.tools.WCommonUtil.hasPermissionDeclared
import com.star.sdk.picselection.tools.WCommonUtil.isAppInstalled
import com.star.sdk.picselection.tools.WCommonUtil.wLog
import com.elvator.chat.sdk.R
import com.elvator.seaartsdk.pics.PictureUtil
import com.elvator.seaartsdk.pics.PictureUtil.isVideo
import com.elvator.seaartsdk.tools.PermissionFragment
import com.star.sdk.data.network.ThreadPoolManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Holds the state of one pick or capture at a time: the fields below are overwritten by each new
 * flow, so overlapping flows on one instance share them.
 */
class PictureSelection : BasePictureSelect {
    /**
     * Replaced by every openCamera or openPhoto call, so only the latest caller gets results or
     * failures.
     */
    private var listener: PicOnResultCallbackListener? = null
    /**
     * Reset to a fresh bean when a camera or gallery launch begins, and kept through the crop step
     * so crop fields land on the bean that already holds the original.
     */
    private var mediaBean: LocalMediaBean? = null
    /**
     * Set before the camera starts, because disposeImg takes it as the original path for
     * REQUEST_CAMERA_IMAGE instead of resolving the returned Uri.
     */
    private var photoPath: String? = null
    /**
     * FileProvider content Uri the camera writes into; read again when the camera result arrives.
     */
    private var mUri: Uri? = null
    /**
     * Output Uri of the current crop. It is read back on REQUEST_CROP_IMAGE because the crop
     * result intent is not consulted.
     */
    private var cropUri: Uri? = null
    /**
     * Absolute path matching cropUri, used as the original path for crop results.
     */
    private var cropPath: String? = null
    /**
     * Stays null only for the plain Activity constructor; every launch method checks it to choose
     * between fragment delivery and activity.startActivityForResult.
     */
    private var permissionFragment: PermissionFragment? = null

    /**
     * Only the plain Activity constructor sets this.
     */
    var isActivityOpen = false//为true时通过ApplyPermissionActivity打开相机/相册

    /**
     * No PermissionFragment here, so results started through activity.startActivityForResult reach
     * this object only if the host calls the public onActivityResult.
     */
    constructor(activity: Activity) : super() {
        context = activity
        isActivityOpen = true
        this.activity = activity
    }

    /**
     * The PermissionFragment runs permission requests and startActivityForResult for this class
     * and delivers results straight to the onActivityResult callback property.
     */
    constructor(activity: AppCompatActivity) : super() {
        context = activity
        this.activity = activity
        permissionFragment = PermissionFragment.init(activity)
    }

    /**
     * context and activity are read once, here, from the fragment; later launches use these
     * values.
     */
    constructor(fragment: Fragment) : super() {
        context = fragment.context
        activity = fragment.activity
        permissionFragment = PermissionFragment.init(fragment)
    }

    constructor(fragment: FragmentActivity) : super() {
        context = fragment
        activity = fragment
        permissionFragment = PermissionFragment.init(fragment)
    }

    val picOnResultCallbackListener: PicOnResultCallbackListener?
        get() = listener

    /**
     * Rebinds context and activity only; permissionFragment and isActivityOpen keep their values.
     */
    fun setAct(activity: Activity) {
        context = activity
        this.activity = activity
    }

    /**
     * Handles only the camera and album permission codes; any other request code is ignored.
     */
    val onRequestPermissionsResult: PicOnRequestPermissionsResult =
        PicOnRequestPermissionsResult { requestCode: Int, permissions: Array<String>, grantResults: IntArray ->
            when (requestCode) {
                CAMERA_PERMISSION_CODE, ALBUM_PERMISSION_CODE -> {
                    val permissionList = mutableListOf<String>()
                    // Any grant result other than 0 (PERMISSION_GRANTED) counts as a denial and is
                    // collected.
                    for (i in permissions.indices) {
                        //有权限被拒绝
                        if (grantResults[i] != 0) {
                            permissionList.add(permissions[i])
                            WCommonUtil.wLog(permissions[i] + "----权限被拒绝")
                        }
                    }
                    // With nothing denied, the matching launcher runs at once; the album case uses
                    // the no-argument pickFromGallery.
                    if (permissionList.size == 0) {
                        //全部同意
                        if (requestCode == CAMERA_PERMISSION_CODE) {
                            //启动相机
                            captureImage()
                        } else {
                            //启动相册
                            pickFromGallery()
                        }
                        //部分权限被拒绝
                    } else {

                        //检测错误情况
                        if (Build.VERSION.SDK_INT < 34) {
                            //以下版本都不支持部分权限的功能
                            createDialog(requestCode)
                        } else {
                            //检测被拒绝的权限中是否包含部分选择权限
                            if (ALBUM_PERMISSION_CODE == requestCode) {
                                // On API 34+ a denied READ_MEDIA_VISUAL_USER_SELECTED means no
                                // media access at all, so the settings dialog is shown. Example:
                                // the user allows only selected photos, so READ_MEDIA_IMAGES is
                                // denied but USER_SELECTED is granted; the list lacks
                                // USER_SELECTED and the gallery still opens.
                                val canSelectPermission = permissionList.firstOrNull {
                                    it == Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                                } != null
                                WCommonUtil.wLog("申请的权限列表是否包含readMediaVisualUserSelected》》》$canSelectPermission")
                                if (canSelectPermission) {
                                    createDialog(requestCode)
                                    return@PicOnRequestPermissionsResult
                                } else {
                                    //走到这里 可能是不勾选了或者关闭某个权限
                                    //目前的储存权限如果有一个权限即可使用该功能
                                    if (requestCode == CAMERA_PERMISSION_CODE) {
                                        //启动相机
                                        captureImage()
                                        return@PicOnRequestPermissionsResult
                                    }
                                    //启动相册
                                    pickFromGallery()
                                    return@PicOnRequestPermissionsResult
                                }
                            } else {
                                // On API 34+ any camera denial ends in the settings dialog.
                                createDialog(requestCode)
                            }
                        }
                    }
                }
            }
        }

    /*************************************拍照***************************************************************************************/
    fun openCamera(listener: PicOnResultCallbackListener?) {
        // The listener is stored first so that every later path, including failures, reports to
        // it.
        this.listener = listener
        // ApplyPermissionActivity gets this instance and is started with 0 here, while the gallery
        // paths pass 1.
        if (isActivityOpen) {
            setPictureSelection(this)
            start(context, 0)
        } else {
            // If the fragment is not attached yet, the launch is retried once after 500 ms, and
            // the delayed call does not check again. With no Looper on the calling thread the
            // method returns without any callback.
            if (permissionFragment == null || permissionFragment?.isAdded == true) {
                openCamera()
            } else {
                Handler(Looper.myLooper() ?: return).postDelayed({ openCamera() }, 500)
            }
        }
    }


    /**
     * Android requires the CAMERA grant for ACTION_IMAGE_CAPTURE only when the app declares that
     * permission, so an undeclared permission goes straight to capture. A null result from
     * hasPermissionDeclared still takes the request path.
     */
    private fun openCamera() {
        mediaBean = LocalMediaBean()
        if (hasPermissionDeclared(context, Manifest.permission.CAMERA) == false) {
            captureImage()
            return
        }
        val permissionList = arrayOf(
            Manifest.permission.CAMERA
        )
        // Without a fragment the inherited requestPermission is used. A false return launches
        // capture directly; otherwise capture waits for onRequestPermissionsResult.
        if (permissionFragment == null) {
            val isSupport = requestPermission(permissionList, CAMERA_PERMISSION_CODE)
            wLog("是否支持相机相关权限：$isSupport")
            if (!isSupport) {
                captureImage()
            }
        } else {
            permissionFragment?.requestPermission(
                permissionList, CAMERA_PERMISSION_CODE, object : CheckRequestPermissionsListener {
                    override fun onAllPermissionOk(allPermissions: Array<out String>?) {
                        captureImage()
                    }

                    // Any refused permission shows the settings dialog instead of a failure
                    // callback.
                    override fun onPermissionDenied(refusedPermissions: Array<out String>?) {
                        wLog("权限被拒绝：$refusedPermissions")
                        createDialog(CAMERA_PERMISSION_CODE)
                    }

                })
        }
    }


    /**************************************相册*******************************************************************************/
    fun openPhoto(listener: PicOnResultCallbackListener?) {
        // When the system photo picker is available, this always goes through
        // ApplyPermissionActivity with 1, whatever isActivityOpen holds. Otherwise the overload
        // runs with a null activity, so the photo picker is skipped there.
        this.listener = listener
        if ((context != null) && (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(
                context!!
            ))
        ) {
            setPictureSelection(this)
            start(context, 1)
        } else {
            openPhoto(null, listener)
        }
    }

    /**
     * Same routing as openCamera, but it can use the photo picker when an AppCompatActivity is
     * passed.
     */
    fun openPhoto(activity: AppCompatActivity? = null, listener: PicOnResultCallbackListener?) {
        this.listener = listener
        if (isActivityOpen) {
            //打开Activity
            setPictureSelection(this)
            start(context, 1)
        } else {
            // Same one-time 500 ms retry as openCamera while the PermissionFragment is not
            // attached.
            if (permissionFragment == null || permissionFragment?.isAdded == true) {
                pickFromGallery(activity)
            } else {
                Handler(Looper.myLooper() ?: return).postDelayed(
                    { pickFromGallery(activity) },
                    500
                )
            }
        }
    }

    /***
     * 使用Activity调用此方法进行相册选取，可用时使用photoPicker
     */
    private fun pickFromGallery(act: AppCompatActivity?) {
        try {
            mediaBean = LocalMediaBean()
            // The photo picker is registered on the activity's result registry, so it needs an
            // AppCompatActivity.
            if (act != null && ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(act)) {
                //使用安卓系统自带的选图控件
                openPhotoPicker(act)
                return
            }
            //使用传统的一些解决方案
            var intent = Intent(Intent.ACTION_PICK)
            // The configured mime type and extra mime types are set before the chooser is built,
            // so each copy made for a gallery package carries them.
            intent.type = pictureBuild.mimeType.getMimetype()
            intent.putExtra(Intent.EXTRA_MIME_TYPES, pictureBuild.mimeType.getMimetypes())
            val chooserIntent = getChooserIntent(intent)
            // && binds tighter than ||. The document picker is used when no album app exists at
            // all, or on API 30+ when the chooser resolves to no activity; otherwise the chooser
            // is launched.
            if (chooserIntent.resolveActivity(context!!.packageManager) == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || !hasAlbumApp()) {//未安装或不支持图库操作，使用文件选择
                wLog("使用文件选择器选取图片")
                // Changing the action keeps the type and EXTRA_MIME_TYPES already set on this
                // intent.
                intent.action = Intent.ACTION_OPEN_DOCUMENT
                intent.addCategory(Intent.CATEGORY_OPENABLE)
            } else {
                intent = chooserIntent
            }
            // The fragment hands the result to the onActivityResult property. Without a fragment,
            // a null activity throws here and is reported as failure -1 by the catch below.
            if (permissionFragment != null) {
                permissionFragment?.startActivityForResult(
                    intent,
                    REQUEST_PICK_IMAGE,
                    onActivityResult
                )
            } else {
                activity!!.startActivityForResult(intent, REQUEST_PICK_IMAGE)
            }
        } catch (e: java.lang.Exception) {
            // Any launch error, including no matching activity, reaches the listener as code -1.
            wLog("相册启动异常：" + e.stackTraceToString())
            //相册启动异常
            listener?.onFailure(-1, "相册启动异常")
        }
    }

    /***
     * 使用Activity调用此方法进行相册选取
     */
    private fun pickFromGallery() {
        // Below API 30 with an album app, ACTION_PICK is used; in every other case
        // ACTION_OPEN_DOCUMENT is used with CATEGORY_OPENABLE.
        try {
            mediaBean = LocalMediaBean()
            var intent: Intent
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && hasAlbumApp()) {
                intent = Intent(Intent.ACTION_PICK)
            } else {
                //未安装或不支持图库操作，使用文件选择
                intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
            }
            intent.type = pictureBuild.mimeType.getMimetype()
            intent.putExtra(Intent.EXTRA_MIME_TYPES, pictureBuild.mimeType.getMimetypes())
            // Only the pre-API-30 intent is wrapped in the gallery chooser; on API 30+ the
            // document intent is launched as it is.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                intent = getChooserIntent(intent)
            }
            if (permissionFragment != null) {
                permissionFragment?.startActivityForResult(
                    intent,
                    REQUEST_PICK_IMAGE,
                    onActivityResult
                )
            } else {
                // With neither a fragment nor an activity, nothing is launched and the listener is
                // not called.
                activity?.startActivityForResult(intent, REQUEST_PICK_IMAGE)
            }
        } catch (e: java.lang.Exception) {
            wLog("相册启动异常：$e")
            //相册启动异常
            listener?.onFailure(-1, "相册启动异常")
        }
    }

    /***
     * 使用安卓系统自带的控件
     */
    private fun openPhotoPicker(activity: AppCompatActivity) {
        // The launcher is registered directly on the activity's result registry, which works
        // in any lifecycle state, and is unregistered once the result arrives.
        lateinit var pickMediaLauncher: androidx.activity.result.ActivityResultLauncher<PickVisualMediaRequest>
        // lateinit is needed because the callback unregisters the very launcher it is being
        // assigned to, so each pick registers and frees its own entry.
        pickMediaLauncher =
            activity.activityResultRegistry.register(
                "pick_visual_media",
                ActivityResultContracts.PickVisualMedia()
            ) { uri: Uri? ->
                pickMediaLauncher.unregister()
                wLog("图片选取结果-PhotoPicker-uri:$uri")
                // A null uri, as when the user closes the picker, ends the flow without calling
                // the listener.
                if (uri != null) {
                    copyToPrivateStorage(activity, uri)
                }
            }
        val mediaType: ActivityResultContracts.PickVisualMedia.VisualMediaType
        // Value 1 limits the picker to images and 2 to videos; any other value allows both.
        when (pictureBuild.mimeType) {
            1 -> {
                mediaType = ActivityResultContracts.PickVisualMedia.ImageOnly
            }

            2 -> {
                mediaType = ActivityResultContracts.PickVisualMedia.VideoOnly
            }

            else -> {
                mediaType = ActivityResultContracts.PickVisualMedia.ImageAndVideo
            }
        }
        pickMediaLauncher.launch(
            PickVisualMediaRequest(mediaType)
        )
    }

    /***
     * copy到应用自己的储存空间
     */
    private fun copyToPrivateStorage(activity: Activity?, uri: Uri?) {
        // A null uri still goes to disposeImg, which reports failure 0. A null activity passes the
        // uri on without copying.
        try {
            if (activity == null || uri == null) {
                disposeImg(uri, REQUEST_PICK_IMAGE)
                return
            }
            val mimeType = activity.contentResolver?.getType(uri)
            wLog("文件类型-mimeType：$mimeType")
            val mimeTypes: List<String?>? = mimeType?.split("/")
            // The copy needs a "type/subtype" mime to build its path, e.g. "image/jpeg"; a null or
            // oddly shaped mime skips the copy and processes the source uri directly.
            if (mimeTypes == null || mimeTypes.size != 2) {
                disposeImg(uri, REQUEST_PICK_IMAGE, mimeType)
                return
            }
            // The copy runs on the IO pool. For "image/jpeg" the target is
            // cacheDir/images/<millis>.jpeg, and the "s" suffix turns the top-level type into the
            // folder name.
            ThreadPoolManager.executeIO {
                // 创建目标文件
                val file = File(
                    context?.cacheDir,
                    "${mimeTypes[0]}s/${System.currentTimeMillis()}.${mimeTypes[1]}"
                )   //创建文件
                // The per-type folder may not exist yet, so it is created before the stream is
                // opened.
                file.parentFile?.mkdirs()    //创建文件夹
                // 复制图片到私有存储空间
                activity.contentResolver?.also { resolver ->
                    resolver.openInputStream(uri)?.use { inputStream ->
                        FileOutputStream(file).use { outputStream ->
                            inputStream.copyTo(outputStream)
                        }
                    }
                }
                // Processing returns to the UI thread because disposeImg calls the listener and
                // may start the crop activity.
                activity.runOnUiThread {
                    disposeImg(Uri.fromFile(file), REQUEST_PICK_IMAGE, mimeType)
                }
            }
        } catch (e: IOException) {
            wLog("文件复制失败-e:" + e.stackTraceToString())
        }
    }


    /**
     * 相机拍照代码
     */
    fun captureImage() {
        // hasCamera comes from the base class; without a camera the flow fails with -1 before any
        // file is created.
        if (!hasCamera()) {
            listener?.onFailure(-1, "该设备不支持相机功能")
            return
        }
        try {
            // The photo goes to an "images" folder under the app's external files directory, under
            // an IMG_<millis>.jpg name.
            val photoDir = File(context?.getExternalFilesDir(null), "images")
            if (!photoDir.exists()) photoDir.mkdirs()
            val photoFile = File(photoDir, "IMG_" + System.currentTimeMillis() + ".jpg")
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // getUriForFile needs a provider with authority packageName + ".fileprovider" whose
            // paths cover this folder; otherwise it throws, and the catch reports failure -1.
            mUri = FileProvider.getUriForFile(
                context!!,
                context?.packageName + ".fileprovider",
                photoFile
            )
            // Read and write grants let the camera app write the photo into the provider Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            photoPath = photoFile.absolutePath
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri)
            if (permissionFragment != null) {
                permissionFragment?.startActivityForResult(
                    intent,
                    REQUEST_CAMERA_IMAGE,
                    onActivityResult
                )
            } else {
                activity?.startActivityForResult(intent, REQUEST_CAMERA_IMAGE)
            }
        } catch (e: java.lang.Exception) {
            wLog("相机启动异常：$e")
            listener?.onFailure(-1, "相机启动异常：$e")
        }
    }

    private fun pathToUri(path: String): Uri {
        val file = File(path)
        return FileProvider.getUriForFile(
            context!!,
            context?.packageName + ".fileprovider",
            file
        )
    }

    /*****************创建裁剪图片保存路径**********************/
    private fun createCropUri(): Uri? {
        // Returns null if anything throws, and cropImage then passes a null EXTRA_OUTPUT.
        var uri: Uri? = null
        try {
            val fileName = "IMG_" + System.currentTimeMillis() + "_CROP.jpg"
            // On API 30+ a MediaStore row is inserted under the public Pictures folder and its
            // content Uri is returned; the DATA column carries the same path kept in cropPath.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val dest = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES
                ).toString() + File.separator + fileName
                cropPath = File(dest).absolutePath
                val values = ContentValues()
                values.put(MediaStore.Images.ImageColumns.DATA, cropPath)
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName)
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/*")
                uri = context?.contentResolver?.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
                )
            } else {
                // Below API 30 the crop goes to a starCrop folder in app-specific external storage
                // and is addressed by a file Uri.
                val crops =
                    context?.getExternalFilesDir(null)?.absolutePath + File.separator + "starCrop"
                val file = File(crops)
                if (!file.exists()) {
                    file.mkdirs()
                }

                val filePathAbsolute = file.absolutePath + File.separator + fileName
                val mCutFile = File(filePathAbsolute)
                cropPath = mCutFile.absolutePath
                uri = Uri.fromFile(mCutFile)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return uri
    }


    /***
     * 跳转到系统裁剪页面
     */
    private fun cropImage(originalUri: Uri?) {
        wLog("即将进入裁剪页面：$originalUri")
        // A null Uri returns quietly: no crop is started and the listener is not called.
        originalUri ?: return
        // file Uris, such as the cache copies made by copyToPrivateStorage, are turned into
        // FileProvider content Uris so the crop app can read them.
        val cropSource =
            if (originalUri.scheme == "file") pathToUri(originalUri.path ?: return) else originalUri
        // This crop action is not part of the public platform API, so which apps handle it depends
        // on the device; matching activities are queried below.
        val intent = Intent("com.android.camera.action.CROP")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.setDataAndType(cropSource, "image/*")

        intent.putExtra("crop", true)
        intent.putExtra("noFaceDetection", true)

        // 华为设备使用9998:9999，其他设备使用1:1的裁剪比例
        if (Build.MANUFACTURER.contains("HUAWEI")) {
            intent.putExtra("aspectX", 9998)
            intent.putExtra("aspectY", 9999)
        } else {
            intent.putExtra("aspectX", 1)
            intent.putExtra("aspectY", 1)
        }
        // The output size comes from the shared PictureBuild.
        intent.putExtra("outputX", pictureBuild.cropOutputX)
        intent.putExtra("outputY", pictureBuild.cropOutputY)
        intent.putExtra("scale", true)
        // With return-data false, the crop app writes to EXTRA_OUTPUT instead of returning a
        // bitmap extra, which is why the result is read through cropUri.
        intent.putExtra("return-data", false)
        cropUri = createCropUri()
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri)
        // The output Uri is granted to this app and to one fixed gallery package before launch, so
        // the crop app can write to it.
        context?.grantUriPermission(
            context?.packageName, cropUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
        context?.grantUriPermission(
            "com.google.android.apps.photos",
            cropUri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        // Each activity that resolves the crop intent also gets read and write access to cropUri,
        // since any of them may be chosen.
        val resInfoList = context?.packageManager
            ?.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        if (resInfoList != null) {
            for (resolveInfo in resInfoList) {
                val packageName = resolveInfo.activityInfo.packageName
                wLog("支持裁剪的APP有Crop app: " + context?.packageManager?.let { resolveInfo.loadLabel(it) } + ", package: " + packageName)
                context?.grantUriPermission(
                    packageName, cropUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
            }
        }
        // The crop intent is launched through the same gallery chooser as picking.
        try {
            if (permissionFragment != null) {
                permissionFragment?.startActivityForResult(
                    getChooserIntent(intent),
                    REQUEST_CROP_IMAGE,
                    onActivityResult
                )
            } else {
                activity?.startActivityForResult(getChooserIntent(intent), REQUEST_CROP_IMAGE)
            }
        } catch (e: Exception) {
            // When the crop screen cannot start and the original path is already known, the bean
            // is delivered uncropped as a success; otherwise failure -2 is reported.
            wLog("裁剪图片异常：" + e.stackTraceToString())
            if (mediaBean?.originalImgPath != null) {
                listener?.onResult(mediaBean)
            } else {
                listener?.onFailure(-2, "启动裁剪异常 ERROR:$e")
            }
        }
    }

    /******************************************* 选择器弹出 ***************************************************************/
    private fun getChooserIntent(intent: Intent): Intent {
        // Each of these fixed gallery packages that is installed gets a copy of the intent pinned
        // to it.
        val allApps = arrayOf("com.android.gallery3d", "com.google.android.apps.photos")//跳转指定的App选择图片
        val galleries = mutableListOf<Intent>()
        for (galleryApp in allApps) {
            if (isAppInstalled(context, galleryApp)) {
                val galleryIntent = Intent(intent).apply {
                    setPackage(galleryApp)
                }
                galleries.add(galleryIntent)
            }
        }

        // Create the chooser intent with available gallery apps
        var chooserIntent = intent
        // The first pinned copy becomes the chooser target and the rest are initial intents.
        // Example: only the second package is installed, so the chooser lists just that one. With
        // none installed, the intent is returned unchanged.
        if (galleries.isNotEmpty()) {
            chooserIntent = Intent.createChooser(galleries.removeAt(0), null)
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, galleries.toTypedArray())
        }
        return chooserIntent
    }

    /**
     * Hosts that launch screens through activity.startActivityForResult must forward their results
     * here.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        onActivityResult.onActivityResult(requestCode, resultCode, data)
    }

    //获取媒体文件的文件名
    private fun getMediaFileName(uri: Uri?): String? {
        return try {
            val cursor = context?.contentResolver?.query(
                uri!!,
                arrayOf(MediaStore.MediaColumns.DISPLAY_NAME),
                null,
                null,
                null
            )
            cursor?.use {
                if (it.moveToFirst()) {
                    it.getString(it.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME))
                } else null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    //消息回调分发
    val onActivityResult: PicOnActivityResult = object : PicOnActivityResult {
        // Any non-OK result, whatever the request code, reports failure 0. An OK result with an
        // unknown code does nothing.
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (resultCode == Activity.RESULT_OK) {
                when (requestCode) {
                    REQUEST_PICK_IMAGE -> {
                        // Picked content is copied into the cache before processing.
                        copyToPrivateStorage(activity, data?.data)
                    }

                    REQUEST_CROP_IMAGE -> {
                        // The crop result is read from the saved cropUri, not from data.
                        disposeImg(cropUri, REQUEST_CROP_IMAGE)
                    }

                    REQUEST_CAMERA_IMAGE -> {
                        // The camera result is likewise read from the Uri saved before launch,
                        // since EXTRA_OUTPUT captures usually return no data.
                        disposeImg(mUri, REQUEST_CAMERA_IMAGE)
                    }
                }
            } else {
                if (listener != null) {
                    listener!!.onFailure(0, "取消")
                }
            }
        }
    }


    /***
     * 图片处理消费
     * @param uri 图片文件路径
     */
    private fun disposeImg(uri: Uri?, code: Int, type: String? = null) {
        // Runs once for the original result and, when cropping is on, again for the crop, filling
        // the same mediaBean both times.
        wLog("准备处理图片uri:$uri>>>code:$code")
        // A null uri is treated as a cancel.
        if (uri == null) {
            listener?.onFailure(0, "取消")
            return
        }
        // The mime type comes from the caller, else from the ContentResolver, else "" (read as not
        // a video).
        val mimeType =
            type ?: context?.contentResolver?.getType(uri) ?: ""//获取文件类型
        // Camera and crop results use the paths saved at launch. Picks resolve a path through
        // PictureUtil, falling back to the decoded uri string.
        val orgPath = when (code) {
            REQUEST_CAMERA_IMAGE -> photoPath
            REQUEST_CROP_IMAGE -> cropPath
            else -> PictureUtil.getImgPath(context, uri) ?: Uri.decode(uri.toString())
        }
        wLog("选取结果回调mimeType：$mimeType>>orgPath:$orgPath")
        // An empty path fails with -4 except for crops; a crop with no path skips the bean update
        // and still delivers the bean.
        if (TextUtils.isEmpty(orgPath) && code != REQUEST_CROP_IMAGE) {
            wLog("查询:（$uri）文件路径失败", isShowLog = true)
            listener?.onFailure(-4, "查询:（$uri）文件路径失败")
            return
        }

        if (orgPath != null) {
            mediaBean?.apply {
                val file: File = File(orgPath)
                // Crop results keep the mime type and file name taken from the original.
                if (code != REQUEST_CROP_IMAGE) {
                    this.mimeType = mimeType
                    fileName = file.name
                }
                // The video branch is chosen only by the mime type.
                val videoMimeType = isVideo(mimeType)
                if (!videoMimeType) {
                    // A limit of 0 or less turns the check off. Example: limit 5000000 and file
                    // 6000000 bytes gives failure -2. File.length() gives 0 when the path is not a
                    // real file, so such paths pass.
                    if (pictureBuild.maxImgFileSize > 0) {
                        val imgFileSize = file.length()
                        //文件最大限制
                        if (imgFileSize > pictureBuild.maxImgFileSize) {
                            listener?.onFailure(-2, "超过文件最大限制")
                            return
                        }
                    }
                    // The crop result fills the crop fields from the size measured on the crop
                    // Uri.
                    if (code == REQUEST_CROP_IMAGE) {
                        //裁剪结果操作
                        this.cropPath = orgPath
                        val imgWidthAndHeight: Pair<Int, Int> =
                            PictureUtil.getImgWidthAndHeight(context, uri)
                        cropWidth = imgWidthAndHeight.first
                        cropHeight = imgWidthAndHeight.second
                    } else {
                        //正常结果操作
                        this.uri = uri
                        originalImgPath = orgPath
                        val imgWidthAndHeight: Pair<Int, Int> =
                            PictureUtil.getImgWidthAndHeight(context, uri)
                        width = imgWidthAndHeight.first
                        height = imgWidthAndHeight.second
                        // When cropping is on, the first pass stops here and the bean is delivered
                        // after the crop result comes back through this method.
                        if (pictureBuild.isCrop) {
                            cropImage(uri)
                            return
                        }
                    }
                    // On the crop pass compression works on the crop Uri. When
                    // compressAndSaveImage returns null, the original path stands in as the
                    // compressed path.
                    if (pictureBuild.isCompression) {
                        //需要进行图片压缩
                        val compressImg = PictureUtil.compressAndSaveImage(
                            context,
                            uri,
                            pictureBuild.quality
                        )
                        compressImgPath = compressImg ?: orgPath
                    }
                    // The flags copy the configuration, so isCrop is also true on a bean delivered
                    // uncropped after a failed crop launch.
                    isCompress = pictureBuild.isCompression
                    isCrop = pictureBuild.isCrop
                } else {
                    //是视频
                    if (pictureBuild.maxVideoFileSize > 0) {
                        // Videos have their own limit and report -3.
                        val imgFileSize = file.length()
                        //文件最大限制
                        if (imgFileSize > pictureBuild.maxVideoFileSize) {
                            listener?.onFailure(-3, "超过文件最大限制")
                            return
                        }
                    }
                    //未作兼容处理 未做压缩处理
                    videoPath = orgPath

                    //获取视频时长
                    duration = PictureUtil.getVideoDuration(videoPath)

                    //视频获取宽高
                    val videoDimensions = context?.let {
                        // Width and height stay unset when the context is null or no dimensions
                        // come back.
                        PictureUtil.getVideoDimensions(
                            it, uri
                        )
                    }
                    wLog("视频宽高信息-$videoDimensions")
                    if (videoDimensions != null) {
                        width = videoDimensions.first
                        height = videoDimensions.second
                    }
                }
            }
        }
        // The single success exit for every path that does not return early.
        listener?.onResult(mediaBean)
    }

    //申请授权的弹窗提示
    private fun createDialog(type: Int = CAMERA_PERMISSION_CODE) {
        // With a null context no dialog appears and the listener is never called.
        context?.let {
            AlertDialog.Builder(context)
                .setTitle(it.getString(R.string.star_picture_lackOfAuthority))
                .setMessage(
                    it.getString(
                        if (type == CAMERA_PERMISSION_CODE) R.string.star_picture_scanningMustUseCameraPermissions
                        else R.string.star_picture_readPhoneMemoryPermission
                    )
                )
                .setPositiveButton(it.getString(R.string.star_picture_goToSettings)) { _, _ ->
                    // 直接跳转AppPermission设置权限页面
                    val intentGPS = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // The settings button opens this app's details page and reports nothing to the
                    // listener.
                    val uri = Uri.parse("package:" + it.packageName)
                    intentGPS.setData(uri)
                    it.startActivity(intentGPS)
                }
                .setNegativeButton(it.getString(R.string.star_picture_cancel)) { _, _ ->
                    listener?.onFailure(0, "权限被拒绝")
                }
                .setCancelable(true)
                .create().apply {
                    // A tap outside does not close the dialog, but back still can, since it is
                    // cancelable, and that path calls no listener.
                    setCanceledOnTouchOutside(false)
                }
                .show()
        }
    }


    companion object {
        /**
         * Permission codes and activity request codes are separate sets, and onActivityResult and
         * onRequestPermissionsResult each switch only on their own set.
         */
        private const val CAMERA_PERMISSION_CODE = 2011//相机权限
        const val ALBUM_PERMISSION_CODE = 2012//相册权限
        private const val REQUEST_CROP_IMAGE = 1033//裁剪界面

        private const val REQUEST_PICK_IMAGE = 1011 //相册
        private const val REQUEST_CAMERA_IMAGE = 1022 //拍照界面

        /**
         * Static and shared by every instance: the last factory call wins, and any flow that reads
         * it before a factory runs throws UninitializedPropertyAccessException.
         */
        private lateinit var pictureBuild: PictureBuild

        /**
         * 参数配置构造器
         */
        fun pictureBuild(activity: AppCompatActivity): PictureBuild {
            // Each overload replaces the shared configuration and returns it for further setup.
            pictureBuild = PictureBuild(activity)
            return pictureBuild
        }

        fun pictureBuild(activity: Activity): PictureBuild {
            pictureBuild = PictureBuild(activity)
            return pictureBuild
        }

        fun pictureBuild(fragment: Fragment): PictureBuild {
            pictureBuild = PictureBuild(fragment)
            return pictureBuild
        }

        fun pictureBuild(fragment: FragmentActivity): PictureBuild {
            pictureBuild = PictureBuild(fragment)
            return pictureBuild
        }
    }
}
