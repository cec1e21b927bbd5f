/*
 * Interim, until activity/faq/FaqListActivity.kt and FaqDetailsActivity.kt compile (the FAQ screens
 * issue): their start functions as written there, so that the chat core's callers (JumpUtils,
 * StarChatManagement) compile and start the same intents. Delete this file when those files come
 * off app/not-compiled.txt.
 */
package com.elvator.chat.sdk.activity.faq

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.bean.FaqBean
import com.google.gson.Gson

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

class FaqDetailsActivity : Activity() {
    companion object {
        fun start(context: Context = ChatApplication.INSTANT,
                  categoryId: Int? = 0,
                  faqId: Int? = null,
                  isFaq: Int? = null,
                  title: String? = null,
                  jumpType: Int = -1,
                  isShowCustomer: Boolean? = false,
                  children: ArrayList<FaqBean>? = null,
                  entryCode: String? = null
        ) {
            categoryId?.toInt()?.let {
                val intent = Intent(context, FaqDetailsActivity::class.java)
                        .putExtra("categoryId", it)
                        .putExtra("isFaq", isFaq)
                        .putExtra("faqId", faqId)
                        .putExtra("title", title)
                        .putExtra("jumpType", jumpType)
                        .putExtra("isShowCustomer", isShowCustomer)
                        .putExtra("entryCode", entryCode)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (children!=null && children.size>0) {
                    intent.putExtra("childrenStr", Gson().toJson(children))
                }
                context.startActivity(intent)
            }
        }
    }
}
