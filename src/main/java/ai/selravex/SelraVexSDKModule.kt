/*
 * Exposes the SDK to React Native as the native module "SelraVexSDKModule". SelraVexSDKInit has to
 * run first: it waits for a current activity, initialises the SDK with that activity and registers
 * the shared callback listener. The asynchronous operations store their promise in pendingPromises
 * under an operation key and then call the SDK. The listener later resolves that promise from the
 * matching callback. Some operations also arm a 30-second main-looper timeout that rejects the
 * promise if it is still waiting. invalidate unregisters the listener, but only when init
 * completed.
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
import com.star.selravex.sdk.SASDKManager
import java.util.HashMap

class SelraVexSDKModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * Keyed by operation name, so a second call of the same kind replaces the earlier promise,
     * which then never settles.
     */
    private val pendingPromises = HashMap<String, Promise>()
    /**
     * Set only after both init and registerCallBackListener return without throwing. invalidate
     * checks it so it unregisters only a listener that was registered.
     */
    private var isInitialized = false

    override fun getName(): String {
        return "SelraVexSDKModule"
    }


    override fun initialize() {
        super.initialize()
    }

    /**
     * Failures during unregistering are logged and swallowed, so super.invalidate always runs.
     */
    override fun invalidate() {
        try {
            if (isInitialized) {
                SASDKManager.getInstance().unRegisterCallBackListener(sdkListener)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error cleaning up SelraVexSDKModule", e)
        }
        super.invalidate()
    }

    /**
     * Built at construction time with the same map instance, so promises stored by this module are
     * visible to the listener's callbacks.
     */
    private val sdkListener = SelraVexSDKCallBackListener(reactContext, pendingPromises)

    companion object {
        private const val TAG = "SelraVexSDKModule"
    }

    @ReactMethod
    fun SelraVexSDKInit(
        publicKey: String,
        signKey: String,
        languageCode: String,
        deviceId: String,
        env: String,
        promise: Promise
    ) {
        // Starts the attempt chain at count 0. The same promise is carried through every retry
        // until it is resolved or rejected.
        retrySDKInit(publicKey, signKey, languageCode, deviceId, env, promise, 0)
    }

    private fun retrySDKInit(
        publicKey: String,
        signKey: String,
        languageCode: String,
        deviceId: String,
        env: String,
        promise: Promise,
        retryCount: Int
    ) {
        try {
            val activity = reactContext.getCurrentActivity()

            if (activity == null) {
                // Counts 0 through 9 each post one more attempt after 100 ms. The attempt at count
                // 10 rejects instead, so there are at most 11 attempts and about one second of
                // waiting.
                if (retryCount < 10) {
                    Log.w(TAG, "Activity is null, retrying in 500ms... (attempt ${retryCount + 1}/10)")
                    Handler(Looper.getMainLooper()).postDelayed({
                        retrySDKInit(publicKey, signKey, languageCode, deviceId, env, promise, retryCount + 1)
                    }, 100)
                } else {
                    Log.e(TAG, "Activity is null after 10 retries")
                    promise.reject("E_ACTIVITY_NULL", "Activity is null after 10 retries. Make sure this is called when an activity is available.")
                }
                return
            }

            // A finishing or destroyed activity is rejected at once, without any retry.
            if (activity.isFinishing || activity.isDestroyed) {
                Log.w(TAG, "Activity is finishing or destroyed")
                promise.reject("E_ACTIVITY_INVALID", "Activity is finishing or destroyed")
                return
            }

            SASDKManager.getInstance().init(
                activity, publicKey, signKey, languageCode, deviceId, env
            )
            // Registration happens only after init returns. An exception from either call is
            // reported as E_SDK_INIT_FAILED and leaves isInitialized false.
            SASDKManager.getInstance().registerCallBackListener(sdkListener)
            isInitialized = true
            val resultMap = Arguments.createMap().apply {
                putBoolean("success", true)
            }
            promise.resolve(resultMap)
            Log.d(TAG, "SDK initialized successfully")
        } catch (e: Exception) {
            Log.e(TAG, "SDK initialization failed", e)
            promise.reject("E_SDK_INIT_FAILED", e.message, e)
        }
    }

    @ReactMethod
    fun enableSdkLog(isDebug: Boolean, promise: Promise) {
        try {
            val instance = SASDKManager.getInstance()
            instance.setDebug(isDebug)
            val resultMap = Arguments.createMap().apply {
                putBoolean("success", true)
            }
            promise.resolve(resultMap)
        } catch (e: Exception) {
            Log.e(TAG, "Enable SDK log failed", e)
            promise.reject("E_ENABLE_LOG_FAILED", e.message, e)
        }
    }

    /**
     * After timeoutMs, rejects the promise now under the key if it is still there; if a callback
     * already settled it, or a later call's promise replaced it, this does nothing.
     */
    private fun setupPromiseTimeout(
        promiseKey: String,
        timeoutMs: Long = 30000,
        errorCode: String,
        errorMessage: String
    ) {
        // Must be called after the promise is stored, because a missing key returns without arming
        // anything. The promise instance is captured now so the delayed check compares against
        // this exact one.
        val promise = pendingPromises[promiseKey] ?: return
        Handler(Looper.getMainLooper()).postDelayed({
            // Map.remove(key, value) removes and returns true only while the key still maps to an
            // equal promise. For example, if call A is replaced by call B, A's timeout finds B,
            // returns false and leaves B to its own timeout.
            if (pendingPromises.remove(promiseKey, promise)) {
                promise.reject(errorCode, errorMessage)
            }
        }, timeoutMs)
    }

    @ReactMethod
    fun revokeAccount(promise: Promise) {
        try {
            // The promise is stored before the timeout is armed and before the SDK call, so the
            // revoke callback can find it.
            pendingPromises["revokeAccount"] = promise
            setupPromiseTimeout(
                "revokeAccount",
                errorCode = "E_REVOKE_TIMEOUT",
                errorMessage = "Revoke account operation timed out after 30 seconds"
            )
            SASDKManager.getInstance().revokeAccount()
        } catch (e: Exception) {
            Log.e(TAG, "Revoke account failed", e)
            // Exceptions thrown synchronously by the SDK call reject the promise directly here.
            promise.reject("E_REVOKE_FAILED", e.message, e)
        }
    }

    @ReactMethod
    fun logoutAccount(promise: Promise) {
        try {
            pendingPromises["logoutAccount"] = promise
            setupPromiseTimeout(
                "logoutAccount",
                errorCode = "E_REVOKE_TIMEOUT",
                errorMessage = "Revoke account operation timed out after 30 seconds"
            )
            // The result arrives through the listener's logout callback under "logoutAccount".
            SASDKManager.getInstance().logout()
        } catch (e: Exception) {
            Log.e(TAG, "Logout failed", e)
            promise.reject("E_LOGOUT_FAILED", e.message, e)
        }
    }

    @ReactMethod
    fun refreshToken(promise: Promise) {
        try {
            pendingPromises["refreshToken"] = promise
            setupPromiseTimeout(
                "refreshToken",
                errorCode = "E_REVOKE_TIMEOUT",
                errorMessage = "Revoke account operation timed out after 30 seconds"
            )
            // Settled by the listener's refreshToken callback, which may resolve with a null token
            // and expiryAt 0.
            SASDKManager.getInstance().refreshToken()
        } catch (e: Exception) {
            Log.e(TAG, "Refresh token failed", e)
            promise.reject("E_REFRESH_TOKEN_FAILED", e.message, e)
        }
    }

    @ReactMethod
    fun updateCache(sdk_token: String, sdk_token_expiry_at: String, promise: Promise) {
        try {
            SASDKManager.getInstance().updateCache(sdk_token, sdk_token_expiry_at)
            val activity = SASDKManager.getInstance().getmActivity()
            SASDKManager.getInstance().enterAuthPage(activity)
            val resultMap = Arguments.createMap().apply {
                putBoolean("updateCache", true)
            }
            promise.resolve(resultMap)
        } catch (e: Exception) {
            Log.e(TAG, "updateCache failed", e)
            promise.reject("E_UPDATE_CACHE_FAILED", e.message, e)
        }
    }

    @ReactMethod
    fun loginByThird(type: Int, session_id: String, promise: Promise) {
        try {
            pendingPromises["loginByThird"] = promise
            SASDKManager.getInstance().loginByThird(type, session_id)
        } catch (e: Exception) {
            Log.e(TAG, "Third-party login failed", e)
            pendingPromises["loginByThirdFailed"] = promise
            promise.reject("E_THIRD_LOGIN_FAILED", e.message, e)
        }
    }

    @ReactMethod
    fun loginEmail(email: String, credential: String, verifyType: Int, promise: Promise) {
        try {
            pendingPromises["loginByThird"] = promise
            setupPromiseTimeout(
                "loginByThird",
                errorCode = "E_REVOKE_TIMEOUT",
                errorMessage = "Revoke account operation timed out after 30 seconds"
            )
            SASDKManager.getInstance().loginEmail(credential, email, verifyType, "")
        } catch (e: Exception) {
            Log.e(TAG, "Email login failed", e)
            promise.reject("E_EMAIL_LOGIN_FAILED", e.message, e)
        }
    }

    @ReactMethod
    fun thirdAuthDot(
        accessToken: String,
        idToken: String,
        thirdChannel: Int,
        extend: String,
        session_id: String,
        promise: Promise
    ) {
        try {
            pendingPromises["thirdDotResponse"] = promise
            SASDKManager.getInstance()
                .thirdAuthDot(accessToken, idToken, thirdChannel, extend, session_id)
        } catch (e: Exception) {
            Log.e(TAG, "thirdAuthDot failed", e)
            promise.reject("E_THIRD_LOGIN_FAILED", e.message, e)
        }
    }

    /**
     * These methods are intentionally empty so that JavaScript's event-emitter subscribe and
     * unsubscribe calls have methods to reach. Events are emitted whether or not these are called.
     */
    @ReactMethod
    fun addListener(eventName: String) {

    }

    /**
     * The count is ignored, and no listener bookkeeping is kept on the native side.
     */
    @ReactMethod
    fun removeListeners(count: Int) {
    }

}
