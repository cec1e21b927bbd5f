package com.elvator.chat.sdk

import android.app.Application

/**
 * 客服SDK对外入口
 */
object StarChatSdk {

    /**
     * 在宿主 Application.onCreate 中调用：初始化客服SDK并读取 assets 中的客户端配置
     */
    @JvmStatic
    fun initApplication(application: Application) {
        // All setup happens in ChatApplication. This only forwards the Application.
        ChatApplication.init(application)
    }
}
