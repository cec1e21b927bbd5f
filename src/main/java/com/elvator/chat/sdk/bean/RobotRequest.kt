/*
 * Request with a chat id, plus language code and player id defaulting to MConstant values at
 * construction.
 */
package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.common.tools.MConstant

data class RobotRequest(
    val chat_id : String? =null,
    val language_code : String? = MConstant.LANGUAGE_CODE,
    val player_id : String? = MConstant.PLAYER_ID
)
