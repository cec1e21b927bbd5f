package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.common.tools.MConstant

/**
 * 自定义入口点击上报
 */
data class UseEntryRequest(
    val entry_code: String? = null,
    val language_code: String? = MConstant.LANGUAGE_CODE,
    val player_id: String? = MConstant.PLAYER_ID,
)
