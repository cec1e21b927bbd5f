package com.elvator.seaartsdk.pics

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.luck.picture.lib.engine.CropFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.elvator.seaartsdk.tools.WCommonUtil
import java.io.File
import java.io.FileOutputStream

/**
 * Crop engine for the picture selector: cuts the centred 1:1 square out of the picture, as the
 * chat SDK's crop asks for, and writes it as JPEG to the destination. A picture that cannot be
 * decoded answers null, so the picker keeps the original.
 */
class ImageFileCropEngine : CropFileEngine {

    override fun onStartCrop(
        context: Context,
        srcUri: Uri,
        destinationUri: Uri,
        call: OnKeyValueResultCallbackListener?
    ) {
        val srcPath = srcUri.path
        try {
            // Undecodable data gives a null bitmap, which answers null below so the picker keeps
            // the original.
            val bitmap = context.contentResolver.openInputStream(srcUri).use { BitmapFactory.decodeStream(it) }
            if (bitmap == null) {
                call?.onCallback(srcPath, null)
                return
            }
            // Example: 400x300 gives side 300, x offset (400-300)/2 = 50, y offset 0.
            val side = minOf(bitmap.width, bitmap.height)
            val square = Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
            // A destination without a path throws here and lands in the catch, also answering
            // null.
            val dest = File(destinationUri.path!!)
            // Quality 100 keeps the square at full JPEG quality; the output is always JPEG
            // whatever the source type.
            FileOutputStream(dest).use { square.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            call?.onCallback(srcPath, dest.absolutePath)
        } catch (e: Exception) {
            WCommonUtil.wLogD("裁剪图片异常：$e")
            call?.onCallback(srcPath, null)
        }
    }
}
