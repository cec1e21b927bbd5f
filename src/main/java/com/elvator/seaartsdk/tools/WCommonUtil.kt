/*
 * Provides shared helpers for debug logging, saving images to the device gallery, reading manifest
 * meta-data, copying text to the clipboard and computing signing-certificate fingerprints. Image
 * saving runs as a chain: saveImgPathPhoto requests storage permissions that depend on the SDK
 * version, then passes GIF paths to GifUtils or loads other paths as a Bitmap through Glide and
 * hands the Bitmap to saveBitmapPhoto. saveBitmapPhoto inserts a MediaStore row and writes JPEG
 * data into it. Results reach SelraVexSdkListener.downloadPictureResult with 0 for success, -1 for
 * denied permission, -2 for an exception and -3 for a failed insert.
 */
package com.elvator.seaartsdk.tools

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.util.Log

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.elvator.seaartsdk.interfaces.SelraVexSdkListener

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

object WCommonUtil {
    /**
     * 同步日志信息
     */
    @Synchronized
    fun String.wLogD(tag: String = "STAR_LOG_D", isShow: Boolean = MConstant.isShowLog) {
        // The extension is @Synchronized, so concurrent log calls take this object's lock. The
        // default isShow reads MConstant.isShowLog on every call, so changing that switch takes
        // effect at once.
        if (isShow) {
            Log.d(tag, this)
        }
    }

    /**
     * 日志的函数调用形式；isPrint 为 true 时不论开关都输出
     */
    @JvmName("wLogDMsg")
    fun wLogD(msg: String?, tag: String? = null, isPrint: Boolean = false) {
        (msg ?: "null").wLogD(tag ?: "STAR_LOG_D", isPrint || MConstant.isShowLog)
    }

    /**
     * Passes isDebug as isPrint: true forces output, while false still falls back to
     * MConstant.isShowLog. For example, wLogD(null, false) prints "null" only when the switch is
     * on.
     */
    fun wLogD(msg: String?, isDebug: Boolean) {
        wLogD(msg, null, isDebug)
    }

    /**
     * 保存图片到相册
     */
    fun saveImgPathPhoto(context: Context, imgPath: String?, listener: SelraVexSdkListener? = null) {
        // 验证路径是否为空
        if (TextUtils.isEmpty(imgPath)) return
        // 获取存储权限
        val needPermission =
            if (Build.VERSION.SDK_INT < 33) Permissions.build(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            else Permissions.build(Manifest.permission.READ_MEDIA_IMAGES)
        // Images are fetched only after every requested permission is granted. Below API 33 that
        // means both external-storage permissions; from API 33 on it means READ_MEDIA_IMAGES.
        SoulPermission.getInstance().checkAndRequestPermissions(needPermission, object : CheckRequestPermissionsListener {
            override fun onAllPermissionOk(allPermissions: Array<out Permission>?) {
                // 判断资源类型
                if (imgPath!!.endsWith(".gif")) {
                    // The GIF is stored under MConstant.ftFilesDir and named by the current
                    // millisecond timestamp. This branch makes no listener call.
                    val libPathDir: String = MConstant.ftFilesDir + "/" + (System.currentTimeMillis()) + ".gif"
                    // 下载图片资源
                    GifUtils.saveGif(imgPath, context, libPathDir)
                } else {
                    // 下载图片资源
                    Glide.with(context)
                        .asBitmap()
                        .load(imgPath)
                        .into(object : SimpleTarget<Bitmap>() {
                            // Glide calls this on the main thread with the decoded Bitmap once
                            // loading completes.
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                // 保存图片到相册
                                saveBitmapPhoto(context, resource, listener)
                            }
                        })
                }
            }

            override fun onPermissionDenied(refusedPermissions: Array<out Permission>?) {
                "权限被拒绝".wLogD()
                // A result code of -1 tells the caller that storage permission was refused.
                listener?.downloadPictureResult(-1, "存储权限被拒绝")
            }
        })
    }

    /**
     * 保存图片到相册
     */
    fun saveBitmapPhoto(context: Context, bm: Bitmap, listener: SelraVexSdkListener? = null) {
        try {
            val resolver = context.contentResolver
            // 获取图片保存的路径
            val values = ContentValues()
            // The display name is "ft" plus the current milliseconds with no extension, and the
            // MIME type set next marks the item as JPEG.
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, "ft" + System.currentTimeMillis())
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            "通知到相册:$uri".wLogD()
            // insert returns null when the MediaStore row cannot be created. That case is reported
            // as -3 and nothing is written.
            if (uri == null) {
                listener?.downloadPictureResult(-3, "保存失败！")
                return
            }
            // use closes the stream even if compress throws. Any exception in this block,
            // including a null stream, is reported as -2 through the catch below.
            resolver.openOutputStream(uri).use { os ->
                // 开启流
                bm.compress(Bitmap.CompressFormat.JPEG, 100, os!!)
                // Success is reported inside use, before the stream is closed.
                listener?.downloadPictureResult(0, "保存成功！")
            }
        } catch (e: Exception) {
            listener?.downloadPictureResult(-2, e.message)
        }
    }

    /**
     * 获取元数据
     * @param context 上下文
     * @param meta_key Meta-data标签名称
     */
    fun readMetaDataFromApplication(context: Context, meta_key: String): String? {
        // Returns null when the package lookup fails or the key is absent. A null or empty value
        // also logs a hint to declare the key in the manifest.
        var value: String? = null
        try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val metaData = applicationInfo.metaData
            value = metaData?.getString(meta_key)
            if (TextUtils.isEmpty(value)) {
                "请在AndroidManifest.xml配置${meta_key}，详情请参考接入文档".wLogD()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return value
    }

    /**
     * 拷贝到剪切板
     */
    fun copyToClipboard(context: Context, content: String?) {
        // A null or empty string leaves the clipboard untouched.
        if (TextUtils.isEmpty(content)) {
            return
        }
        val cmb: ClipboardManager? =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val label: CharSequence? = null
        // The clip is given a null label.
        val mData = ClipData.newPlainText(label, content)
        cmb?.setPrimaryClip(mData)
    }

    /**
     * 获取SHA1
     */
    fun getSHA1(context: Context): String? {
        try {
            val info = context.packageManager
                .getPackageInfo(
                    context.packageName, PackageManager.GET_SIGNATURES
                )
            // Only the first signing certificate is hashed.
            val cert = info.signatures!![0].toByteArray()
            val md = MessageDigest.getInstance("SHA1")
            val publicKey = md.digest(cert)
            val hexString = StringBuilder()
            for (i in publicKey.indices) {
                // Each byte is masked to 0..255, written in upper-case hex, padded to two digits
                // and joined with colons. For example, bytes 0x0A and 0xFF give "0A:FF".
                val appendString = Integer.toHexString(0xFF and publicKey[i].toInt())
                    .uppercase(Locale.getDefault())
                if (appendString.length == 1) hexString.append("0")
                hexString.append(appendString)
                if (i != publicKey.size - 1) hexString.append(":")
            }
            return hexString.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        // Reached only when the package lookup or the digest algorithm fails.
        return null
    }

    /**
     * 获取HashKey
     */
    fun getHashKey(context: Context): String? {
        var key: String? = null
        try {
            // 获取包名
            val packageName = context.packageName
            val packageInfo = context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            // A null signature array is treated as empty, so key stays null.
            val signs = packageInfo.signatures ?: arrayOf()
            if (signs.isNotEmpty()) {
                val sign = signs[0]
                @SuppressLint("PackageManagerGetSignatures") val md = MessageDigest.getInstance("SHA")
                md.update(sign.toByteArray())
                // With the Base64.DEFAULT flags the output is line-wrapped and ends with a
                // newline. The result is always logged, whatever the log switch says.
                key = Base64.encodeToString(md.digest(), Base64.DEFAULT)
                "获取到HashKey就是秘钥散列：$key".wLogD(isShow = true)
            }
        } catch (e: Exception) {
            "获取到HashKey异常：$e".wLogD(isShow = true)
        }
        return key
    }
}
