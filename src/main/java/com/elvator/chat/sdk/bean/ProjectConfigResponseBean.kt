/*
 * Wraps a single optional ProjectConfigItem, which stays null when not given.
 */
package com.elvator.chat.sdk.bean

data class ProjectConfigResponseBean(
    val item: ProjectConfigItem? = null
)
