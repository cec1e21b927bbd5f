/*
 * Interim, until activity/chat/NewChatActivity.kt compiles (the chat screen issue): its start
 * function as written there (less the enter animation), so that StarCustomerManage.jumpCustomerPage
 * compiles and starts the same intent. Delete this file when that file comes off
 * app/not-compiled.txt.
 */
package com.elvator.chat.sdk.activity.chat

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.language.LanguageUtil

class NewChatActivity : Activity() {
    companion object {
        fun start(activity: Activity?, title: String? = null, entryCode: String?) {
            activity?.let {
                LanguageUtil.changeLanguage(it.application, MConstant.LANGUAGE_CODE)
                val intent = Intent(it, NewChatActivity::class.java)
                    .putExtra("title", title ?: "")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (!TextUtils.isEmpty(entryCode)) {
                    intent.putExtra("entryCode", entryCode)
                }
                it.startActivity(intent)
            }
        }
    }
}
