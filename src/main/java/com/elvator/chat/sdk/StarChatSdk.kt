package com.elvator.chat.sdk

import android.app.Application
import com.elvator.chat.sdk.vm.BaseViewModel

/**
 * 客服SDK对外入口
 */
object StarChatSdk {

    /**
     * 在宿主 Application.onCreate 中调用：初始化客服SDK并读取 assets 中的客户端配置
     */
    @JvmStatic
    fun initApplication(application: Application) {
        ChatApplication.init(application)
    }

    /**
     * 立即刷新开放网关的 sdk 令牌（NConstant.AUTH_TOKEN），用当前线路的网关
     */
    @JvmStatic
    fun refreshAuthToken() {
        BaseViewModel().refreshAuthToken()
    }
}
