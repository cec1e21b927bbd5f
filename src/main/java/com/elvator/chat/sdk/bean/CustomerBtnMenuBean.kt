/*
 * Immutable description of one customer menu button; every field is nullable and defaults to null.
 */
package com.elvator.chat.sdk.bean

data class CustomerBtnMenuBean(
        val click_type: Int? = null,
        val data_id: Int? = null,
        val icon: String? = null,
        val menu_id: Int? = null,
        val name: String? = null,
        val string_param: String? = null,
)
