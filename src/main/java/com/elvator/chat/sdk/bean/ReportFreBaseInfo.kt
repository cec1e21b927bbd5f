/*
 * Carries device id, player id and device token, each defaulting to the MConstant value read when
 * an instance is built.
 */
package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.common.tools.MConstant

data class ReportFreBaseInfo(
    val device_id : String? = MConstant.DEVICE_ID,
    val player_id : String? = MConstant.PLAYER_ID,
    val device_token : String? = MConstant.FIREBASE_TOKEN
)
