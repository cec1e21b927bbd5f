/*
 * One entry of AiSearchBean.reference; every field defaults to null.
 */
package com.elvator.chat.sdk.bean

data class AiFaqListBean(
    val id: Int? = null,
    val title: String? = null,
    val type: Int? = null,

)
