/*
 * Groups a list of message ids under one chat id; both may be null.
 */
package com.elvator.chat.sdk.bean

data class MessageReceipt(
    val chat_id: String? = null,
    val message_ids: List<String>? = null,
)
