/*
 * Carries a question; language_code falls back to MConstant.LANGUAGE_CODE when not given.
 */
package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.common.tools.MConstant

data class AiSearchRequest(
    val question: String? = null,
    val language_code: String? = MConstant.LANGUAGE_CODE
)
