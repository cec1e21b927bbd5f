package com.elvator.chat.sdk

import android.app.Application
import com.elvator.chat.sdk.bean.GameInfoBean
import com.elvator.chat.sdk.common.tools.MConstant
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
     * 设置玩家（角色）信息；账号、角色或玩家id有一项为空时按游客登录
     */
    @JvmStatic
    fun setGameInfo(gameInfoBean: GameInfoBean) {
        StarCustomerManage.getInstance()!!.gameInfoBean = gameInfoBean
        MConstant.PLAYER_ID = gameInfoBean.playerId
    }

    /**
     * 设置客服与FAQ使用的语言代码，为空时用设备语言
     */
    @JvmStatic
    fun setLanguage(languageCode: String?) {
        MConstant.LANGUAGE_CODE = languageCode
    }

    /**
     * 立即刷新开放网关的 sdk 令牌（NConstant.AUTH_TOKEN），用当前线路的网关
     */
    @JvmStatic
    fun refreshAuthToken() {
        BaseViewModel().refreshAuthToken()
    }
}
