/*
 * Holds one speech entry's flow, node, name and text fields, plus a mutable likeType value.
 */
package com.elvator.chat.sdk.bean

data class SpeechItem(
    val flow_id: Int? = null,
    var name: String? = null,
    val node_id: Int? = null,
    var text: String? = null,
    var type: String? = null,
    var node_num: Int? = null,
    var likeType: Int? = null // 此字段代表自定义点赞类型，0：取消点赞，1：点赞，2：点踩
)
