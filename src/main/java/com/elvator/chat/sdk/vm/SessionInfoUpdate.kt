/*
 * Fetches info for one session and saves it to the local IMDataBase.
 */
package com.elvator.chat.sdk.vm

import android.content.Context
import android.text.TextUtils

import com.elvator.chat.sdk.bean.SessionInfoResult
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.http.ConnectionUtil
import kotlinx.coroutines.CoroutineScope

/**
 * sessionId must be non-null or the !! throws; only the returned item with a matching session_id
 * is written, and nothing is written when none matches.
 */
fun sessionsInfoWithContextTask(sessionId: String?, context: Context): suspend CoroutineScope.() -> Unit = {
    ConnectionUtil.getInstance().getSessionsInfo(arrayListOf(sessionId!!)) {
        (it as SessionInfoResult).items?.firstOrNull { item -> item.session_id == sessionId }
            ?.also { result ->
                // 本地没有该会话记录则新增，否则更新
                if (TextUtils.isEmpty(
                        IMDataBase.getInstance(context)
                            .queryByUserId(sessionId).session_id
                    )
                ) {
                    // An empty stored session_id means no row exists yet, so the result is
                    // inserted.
                    IMDataBase.getInstance(context)
                        .saveUser(
                            result
                        )
                } else {
                    // Otherwise the row already exists and is updated.
                    IMDataBase.getInstance(context)
                        .updateUser(
                            result
                        )
                }
            }
    }
}
