/*
 * Interim, until the media issue writes utils.MediaUtils (the upload of a picture or video
 * message): the member ChatControl's resend calls. With no upload path yet, the message is marked
 * failed, as a failed upload is, and the screen is told. Delete this file when that class comes.
 */
package com.elvator.chat.sdk.utils

import android.content.Context
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.StarChatUtil
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.listener.Callback

class MediaUtils private constructor(private val context: Context) {

    fun startUpload(message: Message, callback: Callback?, isVideo: Boolean) {
        message.msg_status = Constants.SEND_MESSAGE_FAILED
        IMDataBase.getInstance(context).updateMsgStatus(message.message_id, message.msg_status)
        StarChatUtil.getInstance().notifyUpdateMessageStatus(message)
        callback?.back(message)
    }

    companion object {
        fun getInstance(context: Context): MediaUtils = MediaUtils(context.applicationContext)
    }
}
