/*
 * Carries only an optional chat id, null unless set at construction.
 */
package com.elvator.chat.sdk.bean

data class ReadReceiptBean(
    val chat_id: String? = null
)
