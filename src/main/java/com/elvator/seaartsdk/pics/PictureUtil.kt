/*
 * Stateless helpers for picked media. They resolve a content, document or file Uri to a filesystem
 * path through MediaStore's _data column, read image and video size or duration, Base64-encode a
 * file, and re-encode an image as a JPEG in the external cache. getImgPath is the main resolver:
 * it picks the Images or Video table from the Uri's MIME type and hands the cursor lookup to
 * getImagePath. Most helpers report failure as null, but getImgWidthAndHeight and getVideoDuration
 * can throw.
 */
package com.elvator.seaartsdk.pics

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import com.elvator.seaartsdk.tools.WCommonUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object PictureUtil {

    /**
     * Returns null for an empty path or when reading fails.
     */
    fun getImageStr(imgFile: String?): String? {
        //将图片文件转化为字节数组字符串，并对其进行Base64编码处理
        var data: ByteArray? = null
        // Reads the whole file into one array sized by available(), then Base64-encodes it with
        // NO_WRAP, so the result has no line breaks.
        if (TextUtils.isEmpty(imgFile)) {
            return null
        }
        try {
            //读取图片字节数组
            val `in` = FileInputStream(imgFile)
            data = ByteArray(`in`.available())
            `in`.read(data)
            `in`.close()
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        //对字节数组Base64编码
        return Base64.encodeToString(data, Base64.NO_WRAP)//返回Base64编码过的字节数组字符串
    }

    /**
     * 获取真实的图片路径
     */
    fun getImgPath(context: Context?, uri: Uri?): String? {
        var isVideo = false
        var imgPath: String? = null
        if (null == uri || context == null) return null
        val resolver = context.contentResolver
        // A missing MIME type becomes an empty string, which isVideo treats as not a video.
        val mimeType = resolver?.getType(uri) ?: ""
        isVideo = isVideo(mimeType)
        if (DocumentsContract.isDocumentUri(context, uri)) {
            val documentId = DocumentsContract.getDocumentId(uri)
            if ("com.android.providers.media.documents" == uri.authority) {
                // Media document ids have the form type:id. For example, "image:42" gives "42",
                // which selects _ID=42 in the Images or Video table chosen by MIME type.
                val id = documentId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
                val selection = MediaStore.Images.Media._ID + "=" + id
                imgPath = if (isVideo) {
                    val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    getImagePath(context, uri, selection, true)
                } else {
                    val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    getImagePath(context, uri, selection, false)
                }
            } else if ("com.android.providers.downloads.documents" == uri.authority) {
                // A download document id that is not a plain number leaves imgPath null.
                val downloadId = documentId.toLongOrNull()
                if (downloadId != null) {
                    val contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), downloadId
                    )
                    imgPath = getImagePath(context, contentUri, null, isVideo)
                }
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            // 如果是 content 类型的 Uri
            imgPath = getImagePath(context, uri, null, isVideo)
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            // 如果是 file 类型的 Uri,直接获取图片对应的路径
            imgPath = uri.path
        }
        return imgPath
    }

    private fun getImagePath(
        context: Context,
        uri: Uri,
        selection: String? = null,
        isVideo: Boolean
    ): String? {
        var path: String? = null
        // 通过 Uri 和 selection 来获取真实的图片路径
        val relative = if (isVideo) arrayOf(MediaStore.Video.Media.DATA)
        else null
        val cursor =
            context.contentResolver?.query(
                uri, relative, selection, null, null
            )
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Images.Media.DATA and Video.Media.DATA both name the _data column, so this one
                // lookup covers both tables.
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                WCommonUtil.wLogD("获取图片或者视频的真实路径：$path")
            }
            cursor.close()
        }
        return path
    }

    /**
     * 是否为视频
     */
    fun isVideo(mimeType: String?): Boolean {
        return mimeType?.startsWith("video/") ?: false
    }

    /**
     * 返回 图片宽高
     * first为宽，second为高
     */
    @Throws(FileNotFoundException::class)
    fun getImgWidthAndHeight(context: Context?, uri: Uri?): Pair<Int, Int> {
        var width = 0
        var height = 0
        // A null Uri yields (0, 0).
        if (null == uri) return Pair(width, height)
        val options = BitmapFactory.Options()
        // inJustDecodeBounds decodes only the header, so outWidth and outHeight are filled without
        // allocating pixels; a stream that cannot be decoded leaves them at -1.
        options.inJustDecodeBounds = true
        context?.contentResolver?.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, options)
        }
        width = options.outWidth
        height = options.outHeight
        return Pair(width, height)
    }

    /**
     *  选择图片压缩后保存路径 规则
     * @param context
     * @return
     */
    @Throws(IOException::class)
    fun compressAndSaveImage(context: Context?, uri: Uri?, quality: Int = 20): String? {
        if (context == null || uri == null) return null
        var inputStream: java.io.InputStream? = null
        try {
            // 获取输入流，读取图片数据
            inputStream = context.contentResolver.openInputStream(uri)
            val originalBitmap = BitmapFactory.decodeStream(inputStream)
            // 获取应用的缓存目录
            val cacheDir = context.externalCacheDir
            // The file is named IMG_<current millis>_COMPRESS.jpeg.
            val compressFilePath =
                cacheDir?.absolutePath + File.separator + "IMG_${System.currentTimeMillis()}" + "_COMPRESS.jpeg"
            // 构建文件对象，用于保存压缩后的图片
            val outputFile = File(compressFilePath)
            // The full bitmap is decoded without sampling and re-encoded as JPEG at the given
            // quality, 20 by default. If decoding yields null, compressImageQuality returns false
            // and this returns null.
            val compressResult = compressImageQuality(originalBitmap, quality, outputFile)
            WCommonUtil.wLogD("图片压缩是否成功：$compressResult>>>$outputFile")
            if (compressResult) {
                return outputFile.absolutePath
            }
        } catch (e: Exception) {
            e.printStackTrace()
            WCommonUtil.wLogD("图片压缩失败：$e")
            return null
        } finally {
            inputStream?.close()
        }
        return null
    }

    /**
     * 只压缩图片质量
     */
    @Throws(IOException::class)
    private fun compressImageQuality(bitmap: Bitmap?, quality: Int, outputFile: File): Boolean {
        if (bitmap == null) {
            return false
        }
        val fos = FileOutputStream(outputFile)
        try {
            // Only JPEG quality is lowered; the pixel size stays that of the decoded bitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        } finally {
            fos.close()
        }
        return true
    }

    /**
     * 赋值为图片真实路径
     */
    fun getRealPathFromURI(context: Context?, contentUri: Uri): String? {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val loader = context?.contentResolver?.query(contentUri, proj, null, null, null)
        val column_index = loader?.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        loader?.moveToFirst()
        // Reads _data from the first row; a null context gives null.
        return loader?.getString(column_index ?: 0)
    }

    fun getVideoDuration(videoPath: String?): Long {
        // 创建 MediaMetadataRetriever 对象
        val retriever = MediaMetadataRetriever()
        // 设置视频文件路径
        retriever.setDataSource(videoPath)
        // 获取视频时长
        val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        // METADATA_KEY_DURATION is in milliseconds; a missing value gives 0.
        return durationStr?.toLong() ?: 0L
    }

    /**
     * 视频宽高，first为宽，second为高；读不到时为 null
     */
    fun getVideoDimensions(context: Context, uri: Uri): Pair<Int, Int>? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, uri)
            val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            // Width and height arrive as decimal strings. If either is missing, or reading throws,
            // the result is null, and the retriever is released in every case.
            if (width == null || height == null) null else Pair(width.toInt(), height.toInt())
        } catch (e: Exception) {
            null
        } finally {
            retriever.release()
        }
    }

    fun getRealVideoPathFromURI(context: Context?, uri: Uri): String? {
        val proj = arrayOf(MediaStore.Video.Media.DATA)
        val loader = context?.contentResolver?.query(uri, proj, null, null, null)
        // Returns _data from the first row, or null when the query yields nothing.
        if (loader != null && loader.moveToFirst()) {
            val column_index = loader.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
            return loader.getString(column_index)
        }
        loader?.close()
        return null
    }


}
