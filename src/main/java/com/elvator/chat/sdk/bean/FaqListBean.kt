/*
 * Holds FAQ categories, FAQ items and message entries. Any of these lists may be null.
 */
package com.elvator.chat.sdk.bean

data class FaqListBean(

    val faq_category: List<FaqBean>? = null,
    val iterms: List<FaqBean>? = null,
    val msg_list: List<EntryConfigMsgListBean>? = null
)
