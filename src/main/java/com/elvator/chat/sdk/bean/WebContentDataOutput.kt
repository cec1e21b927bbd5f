/*
 * One output entry of a card section, whose checked value is local state that defaults to false.
 */
package com.elvator.chat.sdk.bean

data class WebContentDataOutput(
    val code: String? = null,
    val name: String? = null,
    val link_url: String? = null,
    val value: String? = null,
    val key: String? = null,
    /**
     * 以下字段不在json数据结构中
     * */
    var checked: Boolean = false,
)
