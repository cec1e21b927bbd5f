/*
 * Holds a key string and a nullable list of PongBean entries.
 */
package com.elvator.chat.sdk.bean

data class SpPongBean(

    // 存储redis的key
    var spKey: String? = null,

    // 会话列表
    var data: ArrayList<PongBean>? = null
)
