package com.star.sdk.picselection.bean

import android.net.Uri
import android.text.TextUtils

/**
 *<pre>
 *     desc   : 选择后的对象
 *</pre>
 */
data class LocalMediaBean(
    var uri: Uri? = null, //资源路径
    var originalImgPath: String? = null,//原图图片路径
    var isCompress: Boolean = false,//是否压缩成功
    var compressImgPath: String? = null,//压缩后图片路径
    var isCrop: Boolean = false,//是否裁剪
    var cropPath: String? = null,//裁剪后路径
    var videoPath: String? = null,//视频路径
    var compressVideoPath: String? = null,//压缩视频后路径
    var mimeType: String = "",// 媒体资源类型
    var width: Int = 0,// 图片的真实宽度
    var height: Int = 0,// 图片的真实高度
    var cropWidth: Int = 0,//裁剪宽度
    var cropHeight: Int = 0,//裁剪高度
    var duration: Long = 0,   // 视频时长
    var fileName: String? = null   // 文件名称
) {
    /**
     * Picks the first non-empty path in priority order: compressed, then cropped, then original;
     * an empty string counts as absent.
     */
    val imgPath: String?
        get() = if (!TextUtils.isEmpty(compressImgPath)) { // 压缩
            compressImgPath
        } else if (!TextUtils.isEmpty(cropPath)) { // 裁剪
            cropPath
        } else { // 原图
            originalImgPath
        }
}
