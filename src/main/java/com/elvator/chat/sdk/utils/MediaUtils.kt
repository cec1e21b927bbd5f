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
import java.util.UUID

/**
 * The upload of a picture or video message: the chat gateway gives a pre-signed PUT URL for the
 * file, the file is put there, and the message is sent with the file's URL. Any failure marks the
 * message failed, and the screen is told.
 */
class MediaUtils private constructor(private val context: Context) {
    private val viewModel by lazy { ChatViewModel() }
    private val client by lazy { OkHttpClient() }
    private val main = Handler(Looper.getMainLooper())

    fun startUpload(message: Message, callback: Callback?, isVideo: Boolean) {
        val session = MConstant.cusResultBean?.session_id ?: ""
        if (message.message_id.isNullOrEmpty()) {
            val date = MConstant.currentUtcTime / 1000
            message.message_id = Util.hashKeyForDisk(session + UUID.randomUUID())
            message.sendTime = date
            message.createTime = date
            message.sender = session
            message.owner = session
            message.self = true
            IMDataBase.getInstance(context).saveMessage(message, true)
        }
        val file = File((if (isVideo) message.video_path else message.image_path) ?: "")
        if (!file.isFile) return failed(message, callback)
        viewModel.upLoadAwsUrl(if (isVideo) "video" else "image", session, file.extension, message) { url, msg ->
            val putUrl = url?.url
            val fileUrl = url?.load_url
            if (putUrl.isNullOrEmpty() || fileUrl.isNullOrEmpty()) return@upLoadAwsUrl failed(msg, callback)
            client.newCall(Request.Builder().url(putUrl).put(file.asRequestBody()).build()).enqueue(object : okhttp3.Callback {
                override fun onFailure(call: Call, e: IOException) {
                    main.post { failed(msg, callback) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val ok = response.use { it.isSuccessful }
                    main.post { if (ok) send(msg, fileUrl, isVideo, callback) else failed(msg, callback) }
                }
            })
        }
    }

    private fun send(message: Message, fileUrl: String, isVideo: Boolean, callback: Callback?) {
        if (isVideo) {
            message.video_url = fileUrl
            message.content = "<video src=\"$fileUrl\"></video>"
        } else {
            message.image_url = fileUrl
            message.content = "<img src=\"$fileUrl\" imgwidth=\"${message.image_width}\" imgheight=\"${message.image_height}\">"
        }
        IMDataBase.getInstance(context).updateMsgContent(message.message_id, message.content)
        SocketUtil.getInstance(context).sendMsg(message)
        callback?.back(message)
    }

    private fun failed(message: Message, callback: Callback?) {
        message.msg_status = Constants.SEND_MESSAGE_FAILED
        IMDataBase.getInstance(context).updateMsgStatus(message.message_id, message.msg_status)
        StarChatUtil.getInstance().notifyUpdateMessageStatus(message)
        callback?.back(message)
    }

    companion object {
        fun getInstance(context: Context): MediaUtils = MediaUtils(context.applicationContext)
    }
}
