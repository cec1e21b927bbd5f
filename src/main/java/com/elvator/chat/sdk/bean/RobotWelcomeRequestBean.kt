/*
 * Request with a chat id and a mutable entry_code, language code defaulting to
 * MConstant.LANGUAGE_CODE when built.
 */
package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.common.tools.MConstant

data class RobotWelcomeRequestBean(
    val chat_id: String?=null,
    val language_code: String?= MConstant.LANGUAGE_CODE,
    var entry_code: String?=null
)
