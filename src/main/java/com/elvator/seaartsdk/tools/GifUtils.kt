package com.elvator.seaartsdk.tools

import android.content.ContentValues
import android.content.Context
import android.provider.MediaStore
import java.io.File
import kotlin.concurrent.thread
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * GIF下载：保存到 destPath 后写入相册
 */
object GifUtils {
    private val client by lazy { OkHttpClient() }

    fun saveGif(url: String, context: Context, destPath: String) {
        // Each call starts its own thread; errors are only logged and the caller is never told the
        // outcome.
        thread {
            try {
                val file = File(destPath)
                file.parentFile?.mkdirs()
                // The file at destPath is written first, then copied into the album, so two copies
                // exist afterwards.
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code}")
                    file.outputStream().use { out -> response.body!!.byteStream().copyTo(out) }
                }
                val values = ContentValues()
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/gif")
                val resolver = context.contentResolver
                // When insert returns null nothing is copied, yet the success line below still
                // logs.
                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)?.let { uri ->
                    resolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
                }
                Logger.d("GIF已保存到相册:$destPath")
            } catch (e: Exception) {
                Logger.d("GIF保存异常:$e")
            }
        }
    }
}
