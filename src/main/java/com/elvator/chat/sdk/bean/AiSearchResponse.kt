/*
 * Wraps exactly one AiSearchBean; item has no default, so it must always be supplied.
 */
package com.elvator.chat.sdk.bean

data class AiSearchResponse(
    val item: AiSearchBean
)
