package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.common.tools.MConstant

/**
 * The defaults are read from MConstant each time an instance is built without these arguments.
 */
data class CustomEntryConfigRequest(
        val language_code: String? = MConstant.LANGUAGE_CODE,
        val entry_code: String? = null,
        val player_id: String? = MConstant.PLAYER_ID,
)
