package com.elvator.chat.sdk.control

import android.app.Activity
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.text.format.Formatter
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.toast
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.listener.Callback
import com.elvator.chat.sdk.utils.MediaUtils
import com.elvator.chat.sdk.utils.Util
import com.star.sdk.picselection.bean.LocalMediaBean
import com.star.sdk.picselection.listener.PicOnResultCallbackListener
import java.io.File
import java.util.UUID

/**
 * A picture or video picked from the gallery becomes the screen's media message: its file, size
 * and, for a video, its first frame as the thumbnail; it is shown through the callback and stored,
 * then MediaUtils uploads and sends it. A file over the app's limit (maxMediaSize KB) or a pick
 * that failed is told to the player; a cancel is not.
 */
open class OpenPhotoListener(
    private val activity: Activity,
    private val maxMediaSize: Int,
    private val control: ChatControl,
    private val msg: Message,
    private val callback: Callback
) : PicOnResultCallbackListener {

    override fun onResult(result: LocalMediaBean?) {
        // A null result sends nothing.
        result ?: return
        // A non-empty videoPath makes this a video; otherwise it is a picture.
        val video = !result.videoPath.isNullOrEmpty()
        if (video) {
            // The compressed file is used when there is one.
            msg.video_path = result.compressVideoPath ?: result.videoPath
            // Milliseconds become whole seconds, rounded down: 61900 becomes 61.
            msg.duration = (result.duration / 1000).toInt()
            // Must run after video_path is set, because the frame is read from that path.
            saveFirstFrame()
        } else {
            msg.image_path = result.imgPath
            msg.image_width = result.width
            msg.image_height = result.height
        }
        val session = MConstant.cusResultBean?.session_id
        val date = MConstant.currentUtcTime / 1000
        // The random UUID makes every pick a new message id.
        msg.message_id = Util.hashKeyForDisk(session + UUID.randomUUID())
        msg.sendTime = date
        msg.createTime = date
        msg.sender = session
        msg.owner = session
        msg.self = true
        msg.contentType = 2
        // Built only after all the fields above are set, because it reads the message.
        msg.content = MediaUtils.content(msg, video)
        // Shown first, then stored, then uploaded. The upload works on the same msg object.
        callback.back(msg)
        IMDataBase.getInstance(activity).saveMessage(msg, true)
        MediaUtils.getInstance(activity).startUpload(msg, null, video)
    }

    /** The video's first frame, saved as a JPEG beside the app's other pictures, is its thumbnail. */
    private fun saveFirstFrame() {
        val retriever = MediaMetadataRetriever()
        // A video with no readable frame gets no thumbnail, but it is still sent.
        val frame: Bitmap = (try {
            retriever.setDataSource(msg.video_path)
            retriever.getFrameAtTime(0)
        } catch (e: RuntimeException) {
            null
        } finally {
            // The retriever is released on both success and failure.
            retriever.release()
        }) ?: return
        // Videos with the same file name share one thumbnail file, and the later one overwrites
        // it.
        val thumb = File(activity.cacheDir, "images/${File(msg.video_path!!).nameWithoutExtension}_thumb.jpg")
        thumb.parentFile?.mkdirs()
        thumb.outputStream().use { frame.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        msg.video_thumb_path = thumb.path
        msg.video_thumb_width = frame.width
        msg.video_thumb_height = frame.height
    }

    override fun onFailure(code: Int, msg: String?) {
        when (code) {
            // 0 is a cancel, so nothing is shown.
            0 -> {}
            -2, -3 -> toast(activity.getString(R.string.str_maxFileLimitWasExceeded,
                Formatter.formatShortFileSize(activity, maxMediaSize * 1024L)), activity)
            else -> toast(activity.getString(R.string.star_fileSelectionFailure), activity)
        }
    }
}
