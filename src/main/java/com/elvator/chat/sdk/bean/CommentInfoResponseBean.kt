/*
 * A response holder that carries one MsgContentBean in items, null when absent.
 */
package com.elvator.chat.sdk.bean

data class CommentInfoResponseBean(
    val items: MsgContentBean? = null

)
