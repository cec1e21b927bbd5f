/*
 * Carries a language code, read from MConstant.LANGUAGE_CODE when each instance is built.
 */
package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.common.tools.MConstant

data class FaqListRequest(

    val language_code: String? = MConstant.LANGUAGE_CODE
)
