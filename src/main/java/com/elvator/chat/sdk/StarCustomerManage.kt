package com.elvator.chat.sdk

import android.app.Activity
import com.elvator.chat.sdk.activity.chat.NewChatActivity
import com.elvator.chat.sdk.bean.GameInfoBean
import com.elvator.chat.sdk.common.page.PublicWebActivity
import com.star.sdk.network.tools.NConstant

/**
 * 接入方设置的玩家（角色）信息，登录会话时由它生成登录参数
 */
class StarCustomerManage private constructor() {

    //玩家信息，未设置时按游客登录
    var gameInfoBean: GameInfoBean = GameInfoBean()

    /**
     * 打开客服聊天；未给页面时用当前页面，再无则用 StarChatManagement 创建时的页面
     */
    fun jumpCustomerPage(activity: Activity? = null, entryCode: String? = null) {
        // Uses the given page first, then NConstant.cActivity. StarChatManagement's mActivity is
        // read only when getInstance(null) returns an instance, and from can still be null.
        val from = activity ?: NConstant.cActivity
            ?: StarChatManagement.getInstance(null)?.let { StarChatManagement.mActivity }
        NewChatActivity.start(from, entryCode = entryCode)
    }

    /**
     * 打开表单页面
     */
    fun jumpForm(webUrl: String) {
        PublicWebActivity.start(url = webUrl)
    }

    companion object {
        /**
         * The lazy delegate is synchronized, so one instance is made. getInstance never returns
         * null despite its type.
         */
        private val manage: StarCustomerManage by lazy { StarCustomerManage() }

        fun getInstance(): StarCustomerManage? = manage
    }
}
