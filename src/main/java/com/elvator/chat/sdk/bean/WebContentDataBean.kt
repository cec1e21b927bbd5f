/*
 * One card section, with desc, selector_type and a list of output entries.
 */
package com.elvator.chat.sdk.bean

data class WebContentDataBean(
    val desc: String? = null,
    val selector_type: Int? = null,
    var output: List<WebContentDataOutput>? = null
)
