/*
 * Fields for submitting a comment, including two star ratings and the chosen phrases. player_id
 * defaults to MConstant.PLAYER_ID as read at construction.
 */
package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.common.tools.MConstant

data class CommentRequestBean(
    val complaint_id: Int? = null,
    val content: String? = null,
    val game_star: Int? = null,
    val star: Int? = null,
    val chat_id: String? = null,
    var player_id: String? = MConstant.PLAYER_ID,
    val comment_list: List<CommentGlossaryBean>? = null
)
