/*
 * Asks for a page of message records, 20 by default, reversed unless desc is false.
 */
package com.elvator.chat.sdk.bean

/**
 * size is typed Any, so values other than Int are accepted too.
 */
data class MessageRecordsRequest(
    val chat_id: String? = null,
    val offset: Int = 0,
    val seq_start: Long? = null,
    val size: Any = 20,
    val desc: Boolean= true, //true倒序
)
