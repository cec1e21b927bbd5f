/*
 * Implements the push SDK listener by turning its Firebase message, token and notification-click
 * callbacks into React Native device events. Each callback builds a WritableMap and passes it to
 * sendEvent under one of three fixed event names. sendEvent emits through RCTDeviceEventEmitter
 * only while a React instance is active. Otherwise it logs a warning and drops the event, so
 * events are not queued for later delivery.
 */
package ai.selravex

import android.os.Bundle
import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.firebase.messaging.RemoteMessage
import com.star.sdk.push.interfaces.StarPushSdkListener

class SelraVexPushCallBackListener(private val reactContext: ReactApplicationContext) : StarPushSdkListener {

    private val TAG = "SelraVexPushCallBackListener"
    
    /**
     * JavaScript must subscribe using exactly these strings to receive the matching events.
     */
    companion object {
        // 定义事件名称常量，用于JS事件监听
        const val EVENT_MESSAGE_RECEIVED = "onMessageReceived"
        const val EVENT_CLICK_RECEIVED = "onClickReceived"
        const val EVENT_TOKEN_RECEIVED = "onTokenReceived"
    }

    /**
     * 发送事件到JS
     */
  private fun sendEvent(eventName: String, params: WritableMap) {
    try {
      // 检查React实例是否活跃
      if (reactContext.hasActiveReactInstance()) {
        // 安全地获取JS模块
        val jsModule = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
        jsModule.emit(eventName, params)
      } else {
        Log.w(TAG, "Attempted to send event '$eventName' while no React instance was active")
      }
    } catch (e: Exception) {
      Log.e(TAG, "Failed to send event to JS: $eventName", e)
    }
  }

    override fun fireBaseMessageReceived(message: RemoteMessage?) {
        Log.d(TAG, "收到FireBase 推送的消息:" + message)
        // A null message is logged and no event is emitted.
        if (message != null) {
            // 创建参数映射
            val params = Arguments.createMap()

            // 添加基本消息信息
            params.putString("messageId", message.messageId)
            // Nullable fields are put as they are, so JS may receive null values for these keys.
            params.putString("collapseKey", message.collapseKey)
            params.putString("from", message.from)
            params.putString("to", message.to)

            // 消息内容
            message.notification?.let { notif ->
                params.putString("title", notif.title)
                params.putString("body", notif.body)
                params.putString("channelId", notif.channelId)
            }

            // 消息数据
            val dataMap = Arguments.createMap()
            // Every data value is copied as a string into a nested "data" map, which stays empty
            // when the message carries no data.
            message.data.forEach { (key, value) ->
                dataMap.putString(key, value)
            }
            params.putMap("data", dataMap)

            // 添加来源标识
            params.putString("source", "firebaseMessage")

            // 直接发送事件到JS
            sendEvent(EVENT_MESSAGE_RECEIVED, params)
        }
    }

    override fun fireBaseTokenResult(code: Int?, msg: String?, token: String?) {
        Log.d(TAG, "收到的FireBase Token:" + token)
        try {
            val params = Arguments.createMap()
            // Null arguments are replaced with defaults so that each key always holds a typed
            // value; for example, a null token arrives as "" and a null code as -1.
            params.putInt("code", code ?: -1)
            params.putString("message", msg ?: "Unknown")
            params.putString("token", token ?: "")
            params.putString("source", "firebaseToken") // 添加来源标识
            
            // 直接发送token更新事件到JS
            sendEvent(EVENT_TOKEN_RECEIVED, params)
        } catch (e: Exception) {
            Log.e(TAG, "Error processing Firebase token", e)
        }
    }
    

    
    /**
     * Only bundleStr is forwarded, under "message", and it can be null; the builder Bundle is not
     * read.
     */
    override fun clickNoticeBack(builder: Bundle?, bundleStr: String?) {
        Log.d(TAG, "Message:" + bundleStr)
        
        val params = Arguments.createMap()
        params.putString("message", bundleStr)
        
        // 直接发送点击事件到JS
        sendEvent(EVENT_CLICK_RECEIVED, params)
    }
}
