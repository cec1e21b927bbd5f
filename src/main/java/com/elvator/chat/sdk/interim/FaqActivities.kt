/*
 * Interim, until activity/faq/FaqListActivity.kt compiles (the FAQ screens issue; it waits for
 * NPreViewActivity, through FaqSearchActivity): its start function as written there, so that the
 * chat core's callers (JumpUtils, StarChatManagement) compile and start the same intent. Delete
 * this file when that file comes off app/not-compiled.txt.
 */
package com.elvator.chat.sdk.activity.faq

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.elvator.chat.sdk.ChatApplication

class FaqListActivity : Activity() {
    companion object {
        fun start(
            context: Context = ChatApplication.INSTANT,
            title: String? = null,
            inputHit: String? = null,
            searchKey: String? = null,
            isShowCustomer: Boolean = false,
            entryCode: String? = null
        ) {
            Intent(context, FaqListActivity::class.java).apply {
                putExtra("title", title)
                putExtra("inputHit", inputHit)
                putExtra("isShowCustomer", isShowCustomer)
                putExtra("entryCode", entryCode)
                if (!TextUtils.isEmpty(searchKey)) {
                    putExtra("searchKey", searchKey)
                }
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(this)
            }
        }
    }
}
