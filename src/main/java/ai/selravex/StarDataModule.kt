/*
 * Bridges React Native JavaScript calls to the StarDataSdk analytics API. Each exported method
 * fetches the SDK handle with StarDataSdk.getSdkApi(), passes its arguments to the matching SDK
 * call, and returns nothing to JavaScript. A null handle or any thrown Exception is only logged
 * under TAG, so JavaScript callers never learn whether a call took effect. Nothing here makes sure
 * initWithDistinctId runs before the report or account methods.
 */
package ai.selravex

import android.app.Application
import android.util.Log
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.star.sdk.data.StarDataSdk

class StarDataModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

  companion object {
    private const val TAG = "StarDataModule"
  }

  /**
   * React Native registers the module under this string, so JavaScript reaches it as
   * NativeModules.StarDataModule, and renaming it breaks every JavaScript caller.
   */
  override fun getName(): String {
    return "StarDataModule"
  }

  @ReactMethod
  fun reportWithEventName(eventName: String, eventValue: String? = null) {
    // isBlank rejects both an empty string and whitespace-only strings such as "  ", and in that
    // case the SDK is never touched.
    if (eventName.isBlank()) {
      Log.e(TAG, "事件名称不能为空")
      return
    }
    try {
      val api = StarDataSdk.getSdkApi()
      if (api != null) {
        // Calls getSdkApi() a second time only to log the handle, while the event itself still
        // goes through api.
        Log.d(TAG, "StarDataSdk.getSdkApi(): ${StarDataSdk.getSdkApi()}")
        Log.d(TAG, "上报事件: $eventName, 值: $eventValue")
        api.reportEventData(eventName, eventValue)
      } else {
        Log.e(TAG, "StarDataSdk.getSdkApi() 返回空值")
      }
    } catch (e: Exception) {
      Log.e(TAG, "上报事件失败: ${e.message}", e)
    }
  }

  @ReactMethod
  fun enableSdkLog() {
    try {
      val api = StarDataSdk.getSdkApi()
      if (api != null) {
        Log.d(TAG, "开启StarDataSdk日志")
        api.isShowLog(true)
      } else {
        Log.e(TAG, "StarDataSdk.getSdkApi() 返回空值")
      }
    } catch (e: Exception) {
      Log.e(TAG, "开启日志失败: ${e.message}", e)
    }
  }

  @ReactMethod
  fun initWithDistinctId(distinctId: String) {
    try {
      val api = StarDataSdk.getSdkApi()
      if (api != null) {
        // The cast throws ClassCastException if the application context is not an Application, and
        // the catch below turns that into a log line.
        val application = reactContext.applicationContext as Application
        Log.d(TAG, "初始化StarDataSdk，distinctId: $distinctId")
        api.init(application, distinctId)
      } else {
        Log.e(TAG, "StarDataSdk.getSdkApi() 返回空值")
      }
    } catch (e: Exception) {
      Log.e(TAG, "初始化SDK失败: ${e.message}", e)
    }
  }

  @ReactMethod
  fun reportUserEvent(properties: String) {
    // Blank strings stop here, and a non-blank string is passed on as it is, with no check that
    // its content parses.
    if (properties.isBlank()) {
      Log.e(TAG, "属性字符串不能为空")
      return
    }
    try {
      val api = StarDataSdk.getSdkApi()
      if (api != null) {
        Log.d(TAG, "上报用户属性事件: $properties")
        api.reportUserEvent(properties)
      } else {
        Log.e(TAG, "StarDataSdk.getSdkApi() 返回空值")
      }
    } catch (e: Exception) {
      Log.e(TAG, "上报用户属性事件失败: ${e.message}", e)
    }
  }

  @ReactMethod
  fun setAccountInfo(accountId: String, roleId: String, serverId: String) {
    try {
      val api = StarDataSdk.getSdkApi()
      if (api != null) {
        Log.d(TAG, "设置账号信息 - 账号ID: $accountId, 角色ID: $roleId, 服务器ID: $serverId")
        api.setAccountInfo(accountId, roleId, serverId)
      } else {
        Log.e(TAG, "StarDataSdk.getSdkApi() 返回空值")
      }
    } catch (e: Exception) {
      Log.e(TAG, "设置账号信息失败: ${e.message}", e)
    }
  }

  @ReactMethod
  fun setBindInfo(openId: String?, openIdType: String?, email: String?) {
    try {
      val api = StarDataSdk.getSdkApi()
      if (api != null) {
        Log.d(TAG, "同步三方绑定信息 - openId: $openId, openIdType: $openIdType, email: $email")
        // Any of the three values may be null, and they are passed through without substitution.
        api.setBindInfo(openId, openIdType, email)
      } else {
        Log.e(TAG, "StarDataSdk.getSdkApi() 返回空值")
      }
    } catch (e: Exception) {
      Log.e(TAG, "同步三方绑定信息失败: ${e.message}", e)
    }
  }
}
