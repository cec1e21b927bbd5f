/*
 * Holds a non-null list of ReadReceiptBean entries with no default, so callers must supply it.
 */
package com.elvator.chat.sdk.bean

data class ReadReceiptResponseBean(
    val items: List<ReadReceiptBean>
)
