/*
 * Interim, until the media issue writes control.OpenCameraListener and OpenPhotoListener (a
 * picture or video taken or picked becomes a media message that is uploaded and sent): the
 * constructors ChatControl calls. A pick gives the message its file and hands it on to
 * utils.MediaUtils, which uploads and sends it. Delete this file when those classes come.
 */
package com.elvator.chat.sdk.control

import android.app.Activity
import com.elvator.chat.sdk.common.tools.toast
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.listener.Callback
import com.elvator.chat.sdk.utils.MediaUtils
import com.star.sdk.picselection.bean.LocalMediaBean
import com.star.sdk.picselection.listener.PicOnResultCallbackListener

open class OpenPhotoListener(
    private val activity: Activity,
    private val maxMediaSize: Int,
    private val control: ChatControl,
    private val msg: Message,
    private val callback: Callback
) : PicOnResultCallbackListener {

    override fun onResult(result: LocalMediaBean?) {
        result ?: return
        val video = !result.videoPath.isNullOrEmpty()
        if (video) {
            msg.video_path = result.compressVideoPath ?: result.videoPath
            msg.duration = (result.duration / 1000).toInt()
        } else {
            msg.image_path = result.imgPath
            msg.image_width = result.width
            msg.image_height = result.height
        }
        msg.contentType = 2
        callback.back(msg)
        MediaUtils.getInstance(activity).startUpload(msg, null, video)
    }

    override fun onFailure(code: Int, msg: String?) {
        msg?.let { toast(it, activity) }
    }
}

class OpenCameraListener(activity: Activity, maxMediaSize: Int, control: ChatControl, msg: Message, callback: Callback) :
    OpenPhotoListener(activity, maxMediaSize, control, msg, callback)
