/*
 * Complaint detail that holds only its language_code, null when unset.
 */
package com.elvator.chat.sdk.bean

data class ComplaintBean(
    val language_code: String? = null
)
