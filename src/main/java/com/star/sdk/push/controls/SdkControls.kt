/*
 * Obtains the Firebase Cloud Messaging token and reports it to the backend through NetWorkApi,
 * saving the sent token per identity in SharedPreferences so it is not resent. Construction loads
 * config, attaches fireBaseListener to StarPushMsgService and starts the token request. Refreshed
 * tokens and arriving messages pass through that listener to the shared sdkListener. The
 * reportMsgStatus overloads send status codes for received messages and tapped notifications.
 */
package com.star.sdk.push.controls

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.star.sdk.push.interfaces.FireBaseListener
import com.star.sdk.push.interfaces.StarPushSdkListener
import com.star.sdk.push.network.NetWorkApi
import com.star.sdk.push.service.StarPushMsgService
import com.star.sdk.push.utils.BundleUtils
import com.star.sdk.push.utils.ClientConfigUtils
import com.star.sdk.push.utils.MConstant
import com.star.sdk.push.utils.SharedPreferencesUtil
import com.star.sdk.push.utils.WCommonUtil
import org.json.JSONObject

class SdkControls(val context: Context) {
    private val _gson: Gson by lazy { Gson() }
    private var fireBaseToken: String? = null

    /**
     * These callbacks read sdkListener when they run, so a listener set after construction still
     * gets later events.
     */
    private val fireBaseListener = object : FireBaseListener {
        override fun onNewToken(token: String?) {//token刷新回调
            fireBaseToken = token
            //主动上报FireBaseToken到后台
            reportFireBaseInfo()
            sdkListener?.fireBaseTokenResult(
                code = 0,
                msg = "onNewToken",
                token = token
            )
        }

        override fun onMessageReceived(msg: RemoteMessage?) {//消息到达回调
            sdkListener?.fireBaseMessageReceived(msg)
        }
    }

    init {
        ClientConfigUtils.initConfig(context)
        StarPushMsgService.setFireBaseMsgListener(fireBaseListener)
        //获取 FCM token
        getFireBaseToken()
    }

    /**
     * 获取 FCM token
     */
    private fun getFireBaseToken() {
        try {
            //获取FCM的Token
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    WCommonUtil.wLogD("获取FCM注册令牌失败exception:" + task.exception)
                    return@addOnCompleteListener
                }
                fireBaseToken = task.result
                //获取Firebase Token
                WCommonUtil.wLogD("获取到的FireBase Token：$fireBaseToken")
                // onNewToken reports the token.
                fireBaseListener.onNewToken(fireBaseToken)
            }
        } catch (e: Exception) {
            WCommonUtil.wLogD("获取FireBase Token异常：${e.stackTraceToString()}", isPrintLog = true)
        }
    }

    /**
     * Synchronized on this instance, so the checks and the start of the request run one thread at
     * a time.
     */
    @Synchronized
    fun reportFireBaseInfo() {
        val accountId = MConstant.identity
        // The key depends on identity, so identity "a1" uses "star_push_a1", and switching
        // identity reports an unchanged token again.
        val spKey = "star_push_$accountId"
        WCommonUtil.wLogD("准备上报FireBaseToken-token:$fireBaseToken\naccountId:" + MConstant.identity)
        // Nothing is sent until both a token and an identity exist; a later call, such as the next
        // refresh, tries again.
        if (TextUtils.isEmpty(fireBaseToken) || TextUtils.isEmpty(MConstant.identity)) {
            return
        }
        if (fireBaseToken == SharedPreferencesUtil.getSharedPreferences(context, spKey)) {
            WCommonUtil.wLogD("（$accountId）已经上报过该 FireBaseToken:$fireBaseToken")
            return
        }
        // The token is saved only on success, so a failed report is retried on the next call
        // instead of being marked done; the saved token is the one this call sent.
        val sentToken = fireBaseToken
        NetWorkApi.reportFireBaseInfo(sentToken) { success ->
            if (success) {
                SharedPreferencesUtil.saveDataToSharedPreferences(
                    context,
                    spKey,
                    sentToken
                )
            }
        }
    }

    fun reportMsgStatus(msg: RemoteMessage?) {
        msg?.let { remoteMessage ->
            val title = remoteMessage.notification?.title
            WCommonUtil.wLogD("FireBase-title:$title")
            if (TextUtils.isEmpty(title)) return
            // Only titles starting with "s01" are reported, with status code 4; other messages,
            // and ones without a notification title, send nothing.
            if (title!!.startsWith("s01")) {
                reportMsgStatus(msgId = remoteMessage.messageId, 4)
            }
        }
    }

    /**
     * Handles a tapped notification's intent: the extras go to sdkListener as a Bundle and as a
     * JSON string, then status code 2 is reported for the "google.message_id" extra, which may be
     * null.
     */
    fun reportMsgStatus(intent: Intent?) {
        intent?.extras?.let { bundle ->
            try {
                //Bundle转JSON转String
                val bundleToJsonStr = BundleUtils.bundleToJson(bundle).toString()

                WCommonUtil.wLogD("推送SDK-reportMsgStatus-map:$bundleToJsonStr")
                sdkListener?.clickNoticeBack(bundle, bundleToJsonStr)
                reportMsgStatus(msgId = bundle.getString("google.message_id"), 2)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Converts only one level of nesting: a Bundle value becomes a nested JSONObject, but Bundles
     * inside that one are put as raw values.
     */
    private fun handlerBundle(bundle: Bundle): JSONObject {
        val jsonObject = JSONObject()
        for (key in bundle.keySet()) {
            if (bundle.get(key) is Bundle) {
                val childObject = JSONObject()
                for (childKey in (bundle.get(key) as (Bundle)).keySet()) {
                    childObject.put(childKey, (bundle.get(key) as (Bundle)).get(childKey))
                }
                jsonObject.put(key, childObject)
            } else {
                jsonObject.put(key, bundle.get(key))
            }
        }
        return jsonObject
    }

    private fun reportMsgStatus(msgId: String?, msgStatus: Int) {
        NetWorkApi.reportMsgStatus(msgId, msgStatus)
    }

    companion object {
        /**
         * It is held in the companion object, so one listener is shared by every SdkControls
         * instance and replaced on each setSdkListener call.
         */
        private var sdkListener: StarPushSdkListener? = null
        fun setSdkListener(sdkListener: StarPushSdkListener) {
            this.sdkListener = sdkListener
        }
    }
}
