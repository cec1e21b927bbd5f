/*
 * Mutable chat user record in which every field defaults to null, zero or false, so it can be
 * built with no arguments.
 */
package com.elvator.chat.sdk.bean

data class User(
    var head: String? = null,
    var name: String? = null,
    var session_id: String? = null,
    var status: Int = 0,
    var headPath: String? = null,
    var alliance: String? = null,

    //内部属性
    //是否是拉黑好友
    var is_black_friend: Boolean = false,
    //是否是好友
    var is_friend: Boolean = false,
    //是否加入屏蔽
    var is_shield: Boolean = false
)
