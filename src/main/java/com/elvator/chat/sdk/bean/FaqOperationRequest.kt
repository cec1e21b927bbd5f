/*
 * Holds the fields sent for an operation on one FAQ entry; status defaults to 1.
 */
package com.elvator.chat.sdk.bean

import android.text.TextUtils
import com.elvator.chat.sdk.common.tools.MConstant

/**
 * Defaults are read from MConstant on each construction, and a null or empty PLAYER_ID falls back
 * to DEVICE_ID.
 */
data class FaqOperationRequest(
    val faq_id: Int? = null,
    val language_code: String? = MConstant.LANGUAGE_CODE,
    val player_id: String? = if (TextUtils.isEmpty(MConstant.PLAYER_ID)) MConstant.DEVICE_ID else MConstant.PLAYER_ID,
    val status: Int = 1
)
