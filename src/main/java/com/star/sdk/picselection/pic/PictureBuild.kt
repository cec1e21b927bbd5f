package com.star.sdk.picselection.pic

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * 选图参数配置，build() 按宿主创建 PictureSelection
 */
class PictureBuild private constructor(private val selection: () -> PictureSelection) {
    /**
     * Each constructor only stores a factory, so build() creates a new PictureSelection on every
     * call.
     */
    constructor(activity: AppCompatActivity) : this({ PictureSelection(activity) })
    constructor(activity: Activity) : this({ PictureSelection(activity) })
    constructor(fragment: Fragment) : this({ PictureSelection(fragment) })
    constructor(fragment: FragmentActivity) : this({ PictureSelection(fragment) })

    /** 1 images only, 2 videos only, any other value both. */
    var mimeType: Int = 0
    var isCompression = false
    var isCrop = false
    /**
     * quality and the crop sizes have no setters here and are changed through the properties.
     */
    var quality = 20
    var cropOutputX = 500
    var cropOutputY = 500
    /** Byte limits; 0 or less turns the check off. */
    var maxImgFileSize = 0
    var maxVideoFileSize = 0

    /**
     * Setters return this so they can be chained before build().
     */
    fun setMimeType(mimeType: Int) = apply { this.mimeType = mimeType }

    fun isCompression(isCompression: Boolean) = apply { this.isCompression = isCompression }

    fun setMaxImgFileSize(size: Int) = apply { maxImgFileSize = size }

    fun setMaxVideoFileSize(size: Int) = apply { maxVideoFileSize = size }

    fun build(): PictureSelection = selection()
}

/** The MIME type a pick intent asks for. */
fun Int.getMimetype(): String = when (this) {
    1 -> "image/*"
    2 -> "video/*"
    else -> "*/*"
}

/** The MIME types a pick intent offers (EXTRA_MIME_TYPES). */
fun Int.getMimetypes(): Array<String> = when (this) {
    1 -> arrayOf("image/*")
    2 -> arrayOf("video/*")
    else -> arrayOf("image/*", "video/*")
}
