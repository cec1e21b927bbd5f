/*
 * Groups chat, flow, node and message ids with a type; player_id defaults to MConstant.PLAYER_ID
 * at construction.
 */
package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.common.tools.MConstant

data class CustomerLikeRequest (
    val chat_id: String? = null,
    val flow_id: Int? = null,
    val node_id: Int? = null,
    val message_id: String? = null,
    val player_id: String? = MConstant.PLAYER_ID,
    val type: Int? = null,
)
