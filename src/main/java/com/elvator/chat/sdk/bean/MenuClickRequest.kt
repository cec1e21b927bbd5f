/*
 * Builds a menu-click request whose language and player id come from MConstant, read when each
 * instance is created.
 */
package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.common.tools.MConstant

data class MenuClickRequest(
    val language_code: String? = MConstant.LANGUAGE_CODE,
    val player_id: String? = MConstant.PLAYER_ID,
    var chat_id: String? = null,
    var menu_id: Int? = null,
    var session_id: String? = null,
)
