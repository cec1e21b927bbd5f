/*
 * Parsed card content: a list of data sections and an allow_repeat value.
 */
package com.elvator.chat.sdk.bean

data class WebContentBean(
    var data: List<WebContentDataBean>? = null,
    val allow_repeat: Int? = null
)
