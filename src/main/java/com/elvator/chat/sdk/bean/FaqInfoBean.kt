/*
 * Wraps a single FaqBean under the iterms key. It is null when absent.
 */
package com.elvator.chat.sdk.bean

data class FaqInfoBean(

    val iterms: FaqBean?=null
)
