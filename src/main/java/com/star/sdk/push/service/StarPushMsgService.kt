/*
 * Receives Firebase Cloud Messaging callbacks for token refreshes and incoming messages. A token
 * that arrives before any listener is registered is held in the companion's newToken and handed
 * over once setFireBaseMsgListener runs, then cleared, so each token reaches a listener at most
 * once. Incoming messages are logged, forwarded to the listener if one is set, and reported
 * through PushManage, with any exception caught and printed so the callback does not throw.
 */
package com.star.sdk.push.service

import android.text.TextUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.star.sdk.push.api.PushManage
import com.star.sdk.push.interfaces.FireBaseListener
import com.star.sdk.push.utils.MConstant
import com.star.sdk.push.utils.WCommonUtil.wLogD

class StarPushMsgService : FirebaseMessagingService() {

    private val gson by lazy { Gson() }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        "FireBaseToken更新token：$token".wLogD()
        if (listener != null) {
            listener?.onNewToken(token)
            // Clearing here stops an older buffered token from being replayed when a listener is
            // registered again later.
            newToken = null
        } else {
            newToken = token
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        try {
            ("SDK-收到FireBase推送的消息：" + message.data + "\n" + message.notification?.toString().toString())
                .wLogD()
            if (MConstant.isDeBug) {
                if (message.notification != null) {
                    ("FireBase消息内容-notification：" + gson.toJson(message.notification))
                        .wLogD()
                }
            }
            listener?.onMessageReceived(message)
            PushManage.getInstance()?.reportMsgStatus(message)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
        "收到FireBase推送的消息 onDeletedMessages".wLogD(isShow = true)
    }

    companion object {

        /**
         * Companion state is shared by every service instance and the registration call; only the
         * latest undelivered token is kept, so an earlier one is overwritten.
         */
        private var newToken: String? = null
        private var listener: FireBaseListener? = null
        fun setFireBaseMsgListener(fireBaseListener: FireBaseListener) {
            listener = fireBaseListener
            if (!TextUtils.isEmpty(newToken)) {
                //把监听设置前收到的token交给监听
                listener?.onNewToken(newToken)
                newToken = null
            }
        }

    }

}
