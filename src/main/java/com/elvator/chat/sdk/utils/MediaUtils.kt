package com.elvator.chat.sdk.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.StarChatUtil
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.listener.Callback
import com.elvator.chat.sdk.socket.SocketUtil
import com.elvator.chat.sdk.vm.ChatViewModel
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * The upload of a picture or video message: the chat gateway gives a pre-signed PUT URL for the
 * file (a video's thumbnail first), the file is put there, and the message is sent with the files'
 * URLs. Any failure marks the message failed, and the screen is told.
 */
class MediaUtils private constructor(private val context: Context) {
    private val viewModel by lazy { ChatViewModel() }
    private val client by lazy { OkHttpClient() }
    /**
     * OkHttp calls back on its own thread. Status changes and callbacks are posted here so they
     * run on the main thread.
     */
    private val main = Handler(Looper.getMainLooper())

    fun startUpload(message: Message, callback: Callback?, isVideo: Boolean) {
        val thumb = message.video_thumb_path
        if (isVideo && message.video_thumb_url.isNullOrEmpty() && !thumb.isNullOrEmpty()) {
            // The video's thumbnail goes first, so that the message names its picture.
            return put(File(thumb), "image", message, callback) { url ->
                message.video_thumb_url = url
                startUpload(message, callback, true)
            }
        }
        // A missing path becomes File(""). That is not a file, so put marks the message failed
        // without a request.
        val file = File((if (isVideo) message.video_path else message.image_path) ?: "")
        put(file, if (isVideo) "video" else "image", message, callback) { url ->
            if (isVideo) message.video_url = url else message.image_url = url
            // The markup is rebuilt with the remote URLs before it is stored and sent, so neither
            // keeps local paths.
            message.content = content(message, isVideo)
            IMDataBase.getInstance(context).updateMsgContent(message.message_id, message.content)
            // The database is updated before sending, so the stored content matches what was sent.
            SocketUtil.getInstance(context).sendMsg(message)
            callback?.back(message)
        }
    }

    /** Puts the file at a pre-signed URL the gateway gives, then hands on the file's URL (on the main thread). */
    private fun put(file: File, type: String, message: Message, callback: Callback?, uploaded: (String) -> Unit) {
        if (!file.isFile) return failed(message, callback)
        // With no session, an empty session id is sent.
        val session = MConstant.cusResultBean?.session_id ?: ""
        viewModel.upLoadAwsUrl(type, session, file.extension, message) { url, msg ->
            val putUrl = url?.url
            val fileUrl = url?.load_url
            // If either URL is missing, the message fails. The PUT needs putUrl, and the sent
            // message needs fileUrl.
            if (putUrl.isNullOrEmpty() || fileUrl.isNullOrEmpty()) return@upLoadAwsUrl failed(msg, callback)
            // The file goes as the body with no media type, so no Content-Type is set.
            client.newCall(Request.Builder().url(putUrl).put(file.asRequestBody()).build()).enqueue(object : okhttp3.Callback {
                override fun onFailure(call: Call, e: IOException) {
                    main.post { failed(msg, callback) }
                }

                override fun onResponse(call: Call, response: Response) {
                    // use closes the response. Any status outside 2xx counts as a failure.
                    val ok = response.use { it.isSuccessful }
                    main.post { if (ok) uploaded(fileUrl) else failed(msg, callback) }
                }
            })
        }
    }

    private fun failed(message: Message, callback: Callback?) {
        // The failed status is saved, the screen is told, and the callback gets the same message.
        message.msg_status = Constants.SEND_MESSAGE_FAILED
        IMDataBase.getInstance(context).updateMsgStatus(message.message_id, message.msg_status)
        StarChatUtil.getInstance().notifyUpdateMessageStatus(message)
        callback?.back(message)
    }

    companion object {
        /**
         * Each call builds a new instance with its own OkHttpClient and ChatViewModel. The
         * application context keeps no Activity alive.
         */
        fun getInstance(context: Context): MediaUtils = MediaUtils(context.applicationContext)

        /** The message's markup: its files' URLs once uploaded, else their local paths. */
        fun content(message: Message, isVideo: Boolean): String = if (isVideo) {
            "<video src=\"${message.video_url ?: message.video_path}\" data-image=\"${message.video_thumb_url ?: message.video_thumb_path ?: ""}\" " +
                "imgwidth=\"${message.video_thumb_width}\" imgheight=\"${message.video_thumb_height}\" duration=\"${message.duration}\"></video>"
        } else {
            "<img src=\"${message.image_url ?: message.image_path}\" imgwidth=\"${message.image_width}\" imgheight=\"${message.image_height}\">"
        }
    }
}
