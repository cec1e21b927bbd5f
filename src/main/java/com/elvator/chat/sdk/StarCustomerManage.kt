package com.elvator.chat.sdk

import com.elvator.chat.sdk.bean.GameInfoBean

/**
 * 接入方设置的玩家（角色）信息，登录会话时由它生成登录参数
 */
class StarCustomerManage private constructor() {

    //玩家信息，未设置时按游客登录
    var gameInfoBean: GameInfoBean = GameInfoBean()

    companion object {
        private val manage: StarCustomerManage by lazy { StarCustomerManage() }

        fun getInstance(): StarCustomerManage? = manage
    }
}
