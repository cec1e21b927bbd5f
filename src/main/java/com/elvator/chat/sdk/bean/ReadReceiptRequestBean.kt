/*
 * Pairs an optional chat id with an optional list of message ids.
 */
package com.elvator.chat.sdk.bean

data class ReadReceiptRequestBean(
    val chat_id: String? = null,
    val message_ids: List<String>? = null
)
