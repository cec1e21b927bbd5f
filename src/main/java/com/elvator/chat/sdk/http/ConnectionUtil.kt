package com.elvator.chat.sdk.http

import com.elvator.chat.sdk.bean.MessageRecordsRequest
import com.elvator.chat.sdk.listener.Callback
import com.elvator.chat.sdk.network.ChatWorkApi
import com.star.sdk.network.net.ApiClient
import com.star.sdk.network.net.body
import com.star.sdk.network.net.fetchRequest
import com.star.sdk.network.net.onSuccess
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 不依附页面的 IM 网关请求，成功且有数据时回调
 */
class ConnectionUtil private constructor() {

    //会话成员信息（SessionInfoResult）
    fun getSessionsInfo(sessionIds: List<String>, callback: Callback) {
        // Runs on GlobalScope, so the request outlives any screen and nothing here cancels it.
        GlobalScope.launch {
            fetchRequest(false) {
                it.getRetrofit(0, baseUrl = null).create(ChatWorkApi::class.java)
                    .getSessionInfo(mapOf("session_ids" to sessionIds).body(true))
            }.onSuccess { result -> result?.let { callback.back(it) } }
        }
    }

    //历史消息（LoadOldMsgResult），从 seqStart 起 size 条，desc 为倒序
    fun loadOldMessages(chatId: String?, desc: Boolean, offset: Int, seqStart: Long, size: Int, callback: Callback) {
        GlobalScope.launch {
            fetchRequest(false) {
                it.getRetrofit(0, baseUrl = null).create(ChatWorkApi::class.java)
                    .getMessageRecords(MessageRecordsRequest(chatId, offset, seqStart, size, desc).body(true))
            }.onSuccess { result -> result?.let { callback.back(it) } }
        }
    }

    companion object {
        /**
         * by lazy is synchronized by default, so concurrent first calls share one instance.
         */
        private val connectionUtil by lazy { ConnectionUtil() }

        @JvmStatic
        fun getInstance(): ConnectionUtil = connectionUtil
    }
}
