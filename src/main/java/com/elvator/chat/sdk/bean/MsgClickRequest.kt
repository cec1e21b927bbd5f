/*
 * Holds the fields of a message-click request; when no session_id or language_code is given, each
 * new instance reads them from MConstant at construction.
 */
package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.common.tools.MConstant

data class MsgClickRequest(
    val session_id: String? = MConstant.cusResultBean?.session_id,
    val chat_id: String? = null,
    val data_id: Int? = null,
    val ext: String? = null,
    val language_code: String? = MConstant.LANGUAGE_CODE,
    val msg_id: String? = null,
    val seq: Long? = null,
    val sub_type: String? = null,
    val text: String? = null,
    val type: String? = null
)
