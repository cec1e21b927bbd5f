/*
 * Groups four optional config sections; any not supplied stays null, and feedback and
 * language_config can be reassigned.
 */
package com.elvator.chat.sdk.bean

data class ProjectConfigItem(
    val media_config: MediaConfigBean? = null,
    val show_recall_message:Int? = null,
    var feedback: CustomerBtnMenuBean? = null,
    var language_config: LanguageConfigBean? = null
)
