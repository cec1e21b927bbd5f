package com.star.sdk.push

import com.star.sdk.push.api.PushManage

/**
 * 推送SDK入口:应用通过getSdk()拿到PushManage,再设置监听、初始化、设置账号和转交启动意图
 */
object StarPushSdk {

    /**
     * JvmStatic lets Java call StarPushSdk.getSdk() without going through INSTANCE.
     */
    @JvmStatic
    fun getSdk(): PushManage = PushManage.getInstance()
}
