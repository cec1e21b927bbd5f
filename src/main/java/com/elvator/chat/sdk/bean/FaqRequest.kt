/*
 * Holds the fields for an FAQ query: an optional category and keyword, plus the language and
 * player taken from MConstant.
 */
package com.elvator.chat.sdk.bean

import android.text.TextUtils
import com.elvator.chat.sdk.common.tools.MConstant

/**
 * player_id falls back to DEVICE_ID when PLAYER_ID is null or empty at the time the object is
 * built.
 */
data class FaqRequest(
    val category_id: Int? = null,
    val player_id: String? = if (TextUtils.isEmpty(MConstant.PLAYER_ID)) MConstant.DEVICE_ID else MConstant.PLAYER_ID,
    val keyword: String? = null,
    val language_code: String? = MConstant.LANGUAGE_CODE
)
