/*
 * Gives JavaScript a push-SDK module that initializes StarPushSdk once an Activity exists,
 * registers the event listener and sets the account uid. Initialization retries on the main looper
 * until currentActivity is non-null, or rejects after the retries run out. The two no-op listener
 * methods let a NativeEventEmitter attach to this module.
 */
package ai.selravex

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.star.sdk.push.StarPushSdk

class SelraVexPushModule(private val reactContext: ReactApplicationContext) :
        ReactContextBaseJavaModule(reactContext) {

  companion object {
    private const val TAG = "SelraVexPushModule"
  }

  private var isInitialized = false
  /**
   * One listener is created per module instance and is bound to this module's React context, which
   * it uses to emit events.
   */
  private var sdkListener = SelraVexPushCallBackListener(reactContext)

  override fun getName(): String {
    return "SelraVexPushModule"
  }

  override fun initialize() {
    super.initialize()
  }

  @ReactMethod
  fun SelraVexPushSDKInit(environment: Int, isDebug: Boolean, promise: Promise) {
    tryInitWithRetry(environment, isDebug, promise, 0)
  }

  /**
   * As a worked trace, attempt 0 runs at once, and attempts 1 to 15 each run after a 100 ms delay.
   * If the activity is still null at attempt 15, the promise is rejected, after 16 checks in
   * total.
   */
  private fun tryInitWithRetry(environment: Int, isDebug: Boolean, promise: Promise, retryCount: Int) {
    try {
      val activity = reactContext.currentActivity
      if (activity == null) {
        if (retryCount < 15) { // 最多重试15次，每次等待100ms，总共1.5秒
          // Retries are always scheduled on the main looper, whichever thread made the first call.
          Handler(Looper.getMainLooper()).postDelayed({
            tryInitWithRetry(environment, isDebug, promise, retryCount + 1)
          }, 100)
        } else {
          promise.reject("E_ACTIVITY_NULL", "Activity is null after retries. Make sure this is called when an activity is available.")
        }
        return
      }
      // The listener is set before init, so callbacks fired during initialization already have a
      // receiver.
      StarPushSdk.getSdk().setSdkListener(sdkListener)
      StarPushSdk.getSdk().init(activity, environment, isDebug)
      isInitialized = true
      val result = Arguments.createMap().apply {
        putBoolean("success", true)
      }
      promise.resolve(result)
    } catch (e: Exception) {
      Log.e(TAG, "SDK initialization failed", e)
      promise.reject("E_PUSH_SDK_INIT_FAILED", e.message, e)
    }
  }

  @ReactMethod
  fun setAccountInfo(uid: String, promise: Promise) {
    try {
      StarPushSdk.getSdk().setAccountInfo(uid)
      // requestSent only means that setAccountInfo returned without throwing, and the uid is
      // echoed back to JS as it was given.
      val result = Arguments.createMap().apply {
        putBoolean("requestSent", true)
        putString("uid", uid)
      }
      promise.resolve(result)
    } catch (e: Exception) {
      Log.e(TAG, "Revoke account failed", e)
      promise.reject("E_REVOKE_FAILED", e.message, e)
    }
  }

  @ReactMethod
  fun addListener(eventName: String) {
    // Keep: Required for RN built in Event Emitter Calls.
  }

  @ReactMethod
  fun removeListeners(count: Int) {
    // Keep: Required for RN built in Event Emitter Calls.
  }

}
