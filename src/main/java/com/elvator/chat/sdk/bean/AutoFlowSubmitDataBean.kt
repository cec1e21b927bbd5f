/*
 * Pairs a node id with the key of the option chosen at it.
 */
package com.elvator.chat.sdk.bean

data class AutoFlowSubmitDataBean(
    // 节点id
    val node_id: String? = null,
    // 	当前选择选择项key
    val key: String? = null,
)
