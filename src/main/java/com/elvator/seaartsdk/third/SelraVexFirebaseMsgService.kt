/*
 * Receives Firebase Cloud Messaging callbacks and passes new registration tokens and incoming
 * messages on to a single listener held in the companion object. Because the listener is static,
 * it must be registered before events arrive; until then they are only logged.
 */
package com.elvator.seaartsdk.third

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.elvator.seaartsdk.interfaces.FireBaseListener
import com.elvator.seaartsdk.tools.WCommonUtil

/**
 * 此类是后台信息推送服务
 * 此类依赖FireBase工作，所以此服务只有在集成了FireBase后才会有用
 * 此类收到的信息通知，可以暂时不处理；如果想延迟接收通知，可以在onMessageReceived方法中，调用
 * RemoteMessage的toIntent()方法，获得Intent后，自行延迟处理或者添加到Intent池
 */
class SelraVexFirebaseMsgService : FirebaseMessagingService() {

    /**
     * fire base的token更新通知
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        WCommonUtil.wLogD("FireBaseToken更新token：$token")
        listener?.onNewToken(token)
    }

    /**
     * 收到fire base的消息通知
     */
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        WCommonUtil.wLogD("收到FireBase推送的消息：$message", null ,true)
        // 返回监听
        listener?.onMessageReceived(message)
    }

    companion object {
        /**
         * Holds one listener for the whole process, and each call to setFireBaseMsgListener
         * replaces the previous one.
         */
        private var listener: FireBaseListener? = null
        fun setFireBaseMsgListener(fireBaseListener: FireBaseListener) {
            listener = fireBaseListener
        }
    }

}
