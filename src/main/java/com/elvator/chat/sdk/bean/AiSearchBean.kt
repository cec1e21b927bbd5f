/*
 * Holds an answer, its question and the AiFaqListBean entries it references; all are nullable.
 */
package com.elvator.chat.sdk.bean

data class AiSearchBean(
    val answer: String? = null,
    val question: String? = null,
    val reference: MutableList<AiFaqListBean>? = null
)
