/*
 * A comment phrase with an id; the mutable isCheck tracks whether it is checked.
 */
package com.elvator.chat.sdk.bean

data class CommentGlossaryBean(
    val content: String? = null,
    val id: Int? = null,
    var isCheck: Boolean = false
)
