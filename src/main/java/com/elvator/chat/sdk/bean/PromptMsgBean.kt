/*
 * Holds two optional message strings, nav_msg and search_msg, both null by default.
 */
package com.elvator.chat.sdk.bean

data class PromptMsgBean(
    val nav_msg:String? = null,
    val search_msg:String? = null
)
