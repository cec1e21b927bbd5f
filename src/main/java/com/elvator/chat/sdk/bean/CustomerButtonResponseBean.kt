/*
 * Wraps optional button lists under two separate keys, both null by default.
 */
package com.elvator.chat.sdk.bean

data class CustomerButtonResponseBean(
    val button_list : CustomerButtonList? = null,
    val items: CustomerButtonList? = null
)
