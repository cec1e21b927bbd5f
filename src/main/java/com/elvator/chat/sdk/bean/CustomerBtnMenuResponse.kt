/*
 * Holds an optional list of menu button beans, null by default.
 */
package com.elvator.chat.sdk.bean

data class CustomerBtnMenuResponse (
    val items: List<CustomerBtnMenuBean>? = null,
)
