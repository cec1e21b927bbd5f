/*
 * Interim, until activity/NPreViewActivity.kt compiles (the media issue): its start function as
 * written there, so that ChatControl's picture and video preview compiles and starts the same
 * intent. Delete this file when that file comes off app/not-compiled.txt.
 */
package com.elvator.chat.sdk.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.elvator.chat.sdk.ChatApplication
import java.io.Serializable

class NPreViewActivity : Activity() {
    companion object {
        fun start(context: Context? = ChatApplication.INSTANT, position: Int? = 0, imgList: String? = null) {
            val intent = Intent(context, NPreViewActivity::class.java)
            intent.putExtra("position", position as Serializable?)
            intent.putExtra("imgList", imgList)
            context?.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
