/*
 * Pairs an optional chat id with an optional list of message id strings.
 */
package com.elvator.chat.sdk.bean

data class QueryMessageRecordsRequestBean(
    val chat_id: String? = null,
    val ids: List<String>? = null
)
