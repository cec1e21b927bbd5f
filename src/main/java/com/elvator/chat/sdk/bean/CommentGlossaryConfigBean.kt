/*
 * Wraps a nullable list of comment phrases in comment_config.
 */
package com.elvator.chat.sdk.bean

data class CommentGlossaryConfigBean(
    val comment_config: List<CommentGlossaryBean>? = null
)
