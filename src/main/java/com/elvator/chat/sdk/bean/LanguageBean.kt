/*
 * One language option; isCheck stays null until set, which differs from false.
 */
package com.elvator.chat.sdk.bean

data class LanguageBean(
    val code: String,
    val name: String,
    val text: String,
    var isCheck: Boolean?=null
)
