package com.elvator.chat.sdk.bean

/**
 * 获取session会话列表的返回数据
 */
data class SessionInfoResult(var items: MutableList<User>? = ArrayList())
