/*
 * Keeps one process-wide push manager that builds an SdkControls on the first init and forwards
 * account, message and launch-intent reports to it. A launch intent given to onCreate before init
 * is held and replayed when init creates the controls, then cleared. Most calls made before init
 * are dropped silently because sdkControl is still null; setSdkListener is the exception, since it
 * goes to SdkControls statically.
 */
package com.star.sdk.push.api

import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import com.star.sdk.push.controls.SdkControls
import com.star.sdk.push.interfaces.StarPushSdkListener
import com.star.sdk.push.utils.MConstant
import com.star.sdk.push.utils.WCommonUtil.wLogD
import java.io.UnsupportedEncodingException

/**
 * 推送SDK管理者
 */
class PushManage {
    /**
     * Null until the first init and never reset afterwards, so it doubles as the "initialized"
     * flag.
     */
    private var sdkControl: SdkControls? = null
    /**
     * Launch intent held from an onCreate that ran before init; null once it has been reported.
     */
    private var intent: Intent? = null

    companion object {
        private var instance: PushManage? = null

        /**
         * Synchronized on the companion, so concurrent first calls still create only one instance.
         */
        @Synchronized
        fun getInstance(): PushManage {
            if (instance == null) {
                instance = PushManage()
            }
            return instance!!
        }
    }

    /**
     * 初始化SDK
     * @param context 上下文,强制不为空,不然SDK无法正常开
     * @param appId 当前项目在推送平台的ID
     * @param isDebug 是否是调试模式
     */
    @Synchronized
    fun init(context: Context, appId: Int, isDebug:Boolean = false) {
        // The debug flag and appId are overwritten on every init call, even when the controls
        // already exist and are not rebuilt.
        MConstant.isDeBug = isDebug
        "(${sdkControl == null})初始化-推送SDK-appId:$appId".wLogD()
        MConstant.appId = appId
        if (sdkControl == null) {
            sdkControl = SdkControls(context)
            // Replays the held intent; sdkControl is now set, so onCreate reports it and clears
            // the field.
            onCreate(intent)
        }
    }

    /**
     * 设置监听事件
     * @param sdkListener SDK监听者
     */
    fun setSdkListener(sdkListener: StarPushSdkListener) {
        SdkControls.setSdkListener(sdkListener)
    }

    /**
     * 设置账号的唯一ID
     * @param identity 账号的唯一ID
     */
    fun setAccountInfo(identity: String?) {
        "（推送SDK）设置账号信息-identity:$identity".wLogD()
        MConstant.identity = identity
        // The identity is stored even before init, but the report only runs once the controls
        // exist.
        sdkControl?.reportFireBaseInfo()
    }

    /**
     * 上报接受的消息状态
     * @param message 消息实体
     */
    @Throws(UnsupportedEncodingException::class)
    fun reportMsgStatus(message: RemoteMessage?) {
        sdkControl?.reportMsgStatus(message)
    }

    /**
     * 接收mainActivity被启动的意图,上报接收到了消息
     * @param intent MainActivity启动意图,需要通过onCreate()生命周期来获取
     */
    @Synchronized
    fun onCreate(intent: Intent?) {
        "(${sdkControl == null})StarPush-onCreate-intent:${intent?.extras}".wLogD()
        if (sdkControl == null) {
            // Only the latest intent is kept; a second onCreate before init replaces the first.
            this.intent = intent
        } else {
            sdkControl?.reportMsgStatus(intent)
            this.intent = null
        }
    }

    /**
     * 接收mainActivity被启动的意图,上报接收到了消息
     * @param intent MainActivity启动意图,需要通过onNewIntent()生命周期来获取
     */
    fun onNewIntent(intent: Intent?) {
        "StarPush-onNewIntent-intent:${intent?.extras}".wLogD()
        // Nothing is buffered here, so an intent arriving before init is never reported.
        sdkControl?.reportMsgStatus(intent)
    }
}
