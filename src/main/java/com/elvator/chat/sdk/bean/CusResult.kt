/*
 * Session result fields; token alone is non-nullable, the rest default to null.
 */
package com.elvator.chat.sdk.bean

data class CusResult(
    var session_id: String? = null,
    var web_socket_node: String? = null,
    var token: String = "",
    var name: String? = null,
    var head: String? = null
)
