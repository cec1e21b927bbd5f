/*
 * Pairs a mutable message id with a mutable count that starts at zero.
 */
package com.elvator.chat.sdk.bean

data class ReadItem(
    var message_id: String? = null,
    var number: Int = 0
)
