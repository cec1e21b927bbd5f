/*
 * Hosts the React Native root component "SelraVex" and forwards Activity lifecycle, intent, touch
 * and result events to the SASDKManager, StarPushSdk, StarDataSdk and AdyenCheckout SDKs. Each
 * override calls the superclass first and then passes the same arguments on to the SDKs. onCreate
 * registers this activity with Adyen, so later result handling depends on that call having run.
 */
package ai.selravex

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import androidx.activity.result.ActivityResultCaller
import com.adyenreactnativesdk.AdyenCheckout
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.star.sdk.data.StarDataSdk
import com.star.sdk.push.StarPushSdk
import com.star.selravex.sdk.SASDKManager
import expo.modules.ReactActivityDelegateWrapper

class MainActivity : ReactActivity() {
  
  companion object {
    private const val TAG = "MainActivity"
  }

  override fun getMainComponentName(): String = "SelraVex"

  /**
   * The default delegate, with its Fabric flag taken from DefaultNewArchitectureEntryPoint, is
   * wrapped in the Expo delegate wrapper.
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
      ReactActivityDelegateWrapper(
          this,
          false,
          DefaultReactActivityDelegate(
              this,
              mainComponentName,
              DefaultNewArchitectureEntryPoint.fabricEnabled
          )
      )

  override fun onCreate(savedInstanceState: Bundle?) {

     // The superclass receives null rather than savedInstanceState, so any saved state is not
     // passed on when the activity is recreated.
     super.onCreate(null)

    // SDK生命周期处理
    SASDKManager.getInstance().onCreate(this.intent)
    StarPushSdk.getSdk().onCreate(this.intent)
    // The activity is registered as an ActivityResultCaller in onCreate, so Adyen can launch its
    // flows from it.
    AdyenCheckout.setLauncherActivity(this as ActivityResultCaller)
  }

  override fun onNewIntent(intent: Intent) {
      super.onNewIntent(intent)
    // 使用 StarDataSdk 处理deepLink
    try {
        val sdkApi = StarDataSdk.getSdkApi()
        if (sdkApi != null) {
            Log.d(TAG, "调用SDK的onNewIntent方法")
            sdkApi.onNewIntent(intent)
        } else {
            Log.e(TAG, "StarDataSdk.getSdkApi() 返回空值")
        }
        // 同步调用SASDK的onNewIntent方法
        SASDKManager.getInstance().onNewIntent(intent)
        // 同步调用推送SDK的onNewIntent方法
        StarPushSdk.getSdk().onNewIntent(intent)
    } catch (e: Exception) {
        Log.e(TAG, "处理新Intent失败: ${e.message}", e)
    }

      AdyenCheckout.handleIntent(intent)
  }

  override fun onBackPressed() {
      super.onBackPressed()
      // 调用SDK的onBackPressed方法
      SASDKManager.getInstance().onBackPressed()
  }

  // 重写dispatchTouchEvent以捕获所有触摸事件并传递给SDK
  override fun dispatchTouchEvent(event: MotionEvent): Boolean {
    // The SDK is only given the event: its return value is ignored and any exception is caught, so
    // normal dispatch through super always happens. A debug log is written for every touch event.
    try {
      // 首先将触摸事件传递给SDK
      val sdkApi = StarDataSdk.getSdkApi()
      if (sdkApi != null) {
        Log.d(TAG, "调用SDK的dispatchTouchEvent方法")
        sdkApi.dispatchTouchEvent(event)
      }

    } catch (e: Exception) {
      Log.e(TAG, "处理触摸事件失败: ${e.message}", e)
    }
    
    // 继续正常分发触摸事件
    return super.dispatchTouchEvent(event)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
      // Adyen handles the result before SASDKManager, and both receive the same request code,
      // result code and data.
      super.onActivityResult(requestCode, resultCode, data)
      // 处理Adyen Activity结果
      AdyenCheckout.handleActivityResult(requestCode, resultCode, data)
      // 同步调用SASDK的onActivityResult方法
      SASDKManager.getInstance().onActivityResult(requestCode, resultCode, data)
  }

}
