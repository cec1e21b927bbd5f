/*
 * Bridges the SDK's result callbacks back to JavaScript. Each result callback builds a
 * code/message or token payload and looks in the promise map it shares with SelraVexSDKModule
 * under a fixed operation key. If a promise is waiting, it resolves that promise and removes the
 * key. Otherwise it emits the payload as a device event named by one of the companion constants.
 * goSwitch is not tied to a promise: it relaunches the SDK manager's current activity with auth
 * extras and reports the outcome only through events.
 */
package ai.selravex

import android.content.Intent
import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.star.selravex.sdk.SASDKManager
import com.star.selravex.sdk.SelraVexCallBackListener
import com.star.selravex.sdk.bean.LoginResponse
import java.util.HashMap

/**
 * The map is created by SelraVexSDKModule, which stores a promise under an operation key before
 * starting the SDK call. This listener only reads entries and removes them after resolving.
 */
class SelraVexSDKCallBackListener(
    private val reactContext: ReactApplicationContext,
    private val pendingPromises: HashMap<String, Promise>
) : SelraVexCallBackListener {
    private val TAG = "SelraVexSDKCallBackListener"

    /**
     * These are the event names JavaScript subscribes to. A callback uses one of them only when no
     * promise is waiting under its key.
     */
    companion object {
        const val LOGIN_SUCCESS = "onLoginSuccess"
        const val LOGIN_FAILED = "onLoginFailed"
        const val THIRD_DOT = "onThirdDot"
        const val LOGOUT = "onLogout"
        const val TOKEN_REFRESHED = "onTokenRefreshed"
        const val SWITCH_ACCOUNT_REQUESTED = "onSwitchAccountRequested"
        const val SWITCH_ACCOUNT_FAILED = "onSwitchAccountFailed"
        const val ACCOUNT_REVOKED = "onAccountRevoked"
    }

    /**
     * Sends the event to every JavaScript subscriber through RCTDeviceEventEmitter. It does
     * nothing with promises.
     */
    private fun sendEvent(eventName: String, params: WritableMap) {
        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, params)
    }

    /**
     * These three callbacks have empty bodies, so their results reach neither a promise nor a
     * JavaScript event.
     */
    override fun authEmail(code: Int, message: String) {
    }

    override fun sendAuthLink(code: Int, message: String) {
    }

    override fun updatePwdResult(code: Int, message: String) {
    }

    /**
     * Both the module's loginByThird and loginEmail store their promise under "loginByThird", so
     * either call is settled here. For example, sdk_token "abc" with expiry_at 3600 resolves
     * {sdkToken:"abc", expiryAt:3600, code:20000}. The event path sends the same data without the
     * code field.
     */
    override fun loginCallBack(thirdLoginResponse: LoginResponse) {
        Log.d(TAG, "Login success: expiry_at=${thirdLoginResponse.expiry_at}")
        val promise = pendingPromises["loginByThird"]
        promise?.let {
            val resultMap = Arguments.createMap().apply {
                putString("sdkToken", thirdLoginResponse.sdk_token)
                putInt("expiryAt", thirdLoginResponse.expiry_at)
                putInt("code", 20000)
            }
            it.resolve(resultMap)
            // Removing the key means the module's timeout check remove(key, promise) returns
            // false, so the promise it armed is not rejected later.
            pendingPromises.remove("loginByThird")
        } ?: run {
            val params = Arguments.createMap().apply {
                putString("sdkToken", thirdLoginResponse.sdk_token)
                putInt("expiryAt", thirdLoginResponse.expiry_at)
            }
            sendEvent(LOGIN_SUCCESS, params)
        }
    }

    /**
     * A failed login resolves rather than rejects the promise, so JavaScript must check the
     * returned code to tell failure from success.
     */
    override fun onLoginFailed(code: Int, message: String) {
        Log.d(TAG, "\"code:$code\\nmessage:$message\"")
        val promise = pendingPromises["loginByThird"]
        promise?.let {
            val resultMap = Arguments.createMap().apply {
                putInt("code", code)
                putString("message", message)
            }
            it.resolve(resultMap)
            pendingPromises.remove("loginByThird")
        } ?: run {
            val params = Arguments.createMap().apply {
                putInt("code", code)
                putString("message", message)
            }
            sendEvent(LOGIN_FAILED, params)
        }
    }

    /**
     * The payload is built once and used on both paths, so the promise and the event carry
     * identical fields.
     */
    override fun thirdDotResponse(code: Int, message: String) {
        Log.d(TAG, "sdk打点返回信息：\ncode:$code\nmessage:$message")
        val params = Arguments.createMap().apply {
            putInt("code", code)
            putString("message", message)
        }
        val promise = pendingPromises["thirdDotResponse"]
        promise?.let {
            it.resolve(params)
            pendingPromises.remove("thirdDotResponse")
        } ?: sendEvent(THIRD_DOT, params)
    }

    /**
     * Settles the promise stored by the module's revokeAccount, or else emits onAccountRevoked.
     */
    override fun revoke(code: Int, message: String) {
        Log.d(TAG, "注销账号返回信息：\ncode:${code}\nmessage:${message}")
        var params = Arguments.createMap().apply {
            putInt("code", code)
            putString("message", message)
        }
        var promise = pendingPromises["revokeAccount"]
        promise?.let {
            it.resolve(params)
            pendingPromises.remove("revokeAccount")
        } ?: sendEvent(ACCOUNT_REVOKED, params)
    }

    /**
     * Settles the promise stored by logoutAccount, or else emits onLogout.
     */
    override fun logout(code: Int, message: String) {
        Log.d(TAG, "登出账号返回信息：\ncode:${code}\nmessage:${message}")
        var params = Arguments.createMap().apply {
            putInt("code", code)
            putString("message", message)
        }
        var promise = pendingPromises["logoutAccount"]
        promise?.let {
            it.resolve(params)
            pendingPromises.remove("logoutAccount")
        } ?: sendEvent(LOGOUT, params)
    }

    /**
     * The response may be null. Then sdkToken is put as null and expiryAt falls back to 0.
     */
    override fun refreshToken(thirdLoginResponse: LoginResponse?) {
        Log.d(TAG, "刷新sdk_token返回信息")
        val params = Arguments.createMap().apply {
            putString("sdkToken", thirdLoginResponse?.sdk_token)
            putInt("expiryAt", thirdLoginResponse?.expiry_at ?: 0)
        }
        var promise = pendingPromises["refreshToken"]
        promise?.let {
            it.resolve(params)
            pendingPromises.remove("refreshToken")
        } ?: sendEvent(TOKEN_REFRESHED, params)
    }

    /**
     * Every branch ends in an event, including the exception branch, so JavaScript learns the
     * outcome only by listening. Both the success payload and the failure payload use the key
     * "error".
     */
    override fun goSwitch() {
        try {
            val sdkManager = SASDKManager.getInstance()
            val activity = sdkManager.getmActivity()
            if (activity != null) {
                // The intent targets the activity's own class, carrying type "auth" plus the
                // manager's client_id and redirect_uri.
                val intent = Intent(
                    activity, activity::class.java
                ).apply {
                    putExtra("type", "auth")
                    putExtra("client_id", sdkManager.client_id)
                    putExtra("redirect_uri", sdkManager.redirect_uri)
                }
                activity.startActivity(intent)
                val params = Arguments.createMap().apply {
                    putString("error", "Activity is good")
                }
                sendEvent(SWITCH_ACCOUNT_REQUESTED, params)
            } else {
                Log.e(TAG, "Switch account failed: Activity is null")
                val params = Arguments.createMap().apply {
                    putString("error", "Activity is null")
                }
                sendEvent(SWITCH_ACCOUNT_FAILED, params)
            }
        } catch (e: Exception) {
            // Any exception from getInstance, getmActivity or startActivity lands here. Its
            // message, which may be null, becomes the error value.
            Log.e(TAG, "Switch account failed", e)
            val params = Arguments.createMap().apply {
                putString("error", e.message)
            }
            sendEvent(SWITCH_ACCOUNT_FAILED, params)
        }
    }
}
