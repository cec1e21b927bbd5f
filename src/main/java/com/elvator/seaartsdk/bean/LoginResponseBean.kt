package com.elvator.seaartsdk.bean

/**
 * 登录响应数据类
 *
 * 用于接收服务器返回的登录响应数据结构
 *
 * @property token 认证令牌
 *
 * @property account 用户账户信息
 */
data class LoginResponseBean(
    val token : String? = null, // 认证令牌
    val account : AccountInfoBean? = null // 用户账户信息
)
