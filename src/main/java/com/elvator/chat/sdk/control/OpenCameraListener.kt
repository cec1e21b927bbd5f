package com.elvator.chat.sdk.control

import android.app.Activity
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.common.tools.toast
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.listener.Callback

/**
 * A picture taken with the camera: sent as a picked one is (OpenPhotoListener); a device without a
 * camera, or a camera that did not start (-1), is told as such.
 */
class OpenCameraListener(
    private val activity: Activity,
    maxMediaSize: Int,
    control: ChatControl,
    msg: Message,
    callback: Callback
) : OpenPhotoListener(activity, maxMediaSize, control, msg, callback) {

    override fun onFailure(code: Int, msg: String?) {
        // Only -1 gets the camera message. Other codes are handled as for a gallery pick, so 0
        // stays silent.
        if (code == -1) {
            toast(activity.getString(R.string.star_deviceDoesNotSupportTakingPhotos), activity)
        } else {
            super.onFailure(code, msg)
        }
    }
}
