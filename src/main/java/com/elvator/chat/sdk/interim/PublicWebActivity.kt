/*
 * Interim, until common/page/PublicWebActivity.kt compiles (the web page issue): its start function
 * as written there, so that the chat core's callers (JumpUtils, StarCustomerManage.jumpForm)
 * compile and start the same intent. Delete this file when that file comes off
 * app/not-compiled.txt.
 */
package com.elvator.chat.sdk.common.page

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.elvator.chat.sdk.ChatApplication

internal class PublicWebActivity : Activity() {
    companion object {
        fun start(context: Context? = ChatApplication.INSTANT, url: String?, webTitle: String? = null, isAddArgument: Boolean = true, expandInfo: String? = null) {
            if (url != null) {
                context?.let {
                    it.startActivity(Intent(it, PublicWebActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("url", url).putExtra("webTitle", webTitle ?: "").putExtra("isAddArgument", isAddArgument).putExtra("expandInfo", expandInfo))
                }
            }
        }
    }
}
