/*
 * A response holder that wraps a single ComplaintBean, null when absent.
 */
package com.elvator.chat.sdk.bean

data class ComplaintStatusResponse(
    val complaint: ComplaintBean? = null
)
