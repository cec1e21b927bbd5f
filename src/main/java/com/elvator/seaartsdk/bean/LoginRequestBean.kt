package com.elvator.seaartsdk.bean

/**
 * 登录请求数据类
 *
 * 用于向服务器发送登录请求的数据结构
 *
 * @property type 登录类型
 *
 * @property token 登录认证token
 */
data class LoginRequestBean(
    val type : Int? = null, // 登录类型
    val token : String? = null // 登录认证token
)
