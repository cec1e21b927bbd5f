/*
 * Runs Facebook login for one activity and reports the outcome through callback as StarLoginResult
 * values. The constructor reads the app id from manifest meta-data, initializes the SDK, clears
 * any current token and registers a login callback on callbackManager. login records whether this
 * is a login and starts the permission request. The host activity must forward its
 * onActivityResult here, so callbackManager can deliver the result to the registered callback.
 * refreshAccessToken is separate and only logs what it does.
 */
package com.elvator.seaartsdk.third

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.facebook.AccessToken
import com.facebook.AccessToken.AccessTokenRefreshCallback
import com.facebook.AccessTokenManager
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.elvator.seaartsdk.SelraVexManagement
import com.elvator.seaartsdk.interfaces.StarLoginResult
import com.elvator.seaartsdk.tools.WCommonUtil
import com.elvator.seaartsdk.tools.WCommonUtil.wLogD

internal class FacebookLoginManager(
    private val activity: Activity,
    private val callback: (StarLoginResult) -> Unit
) {
    /**
     * Set by each login call and read when success arrives. When false, the token is only reported
     * through callback.
     */
    private var isLogin = false

    /**
     * The same instance is registered in init and fed by onActivityResult, so results reach the
     * registered FacebookCallback.
     */
    private val callbackManager: CallbackManager by lazy { CallbackManager.Factory.create() }

    init {
        val meta =
            WCommonUtil.readMetaDataFromApplication(activity, "com.facebook.sdk.ApplicationId")
        // The manifest must contain this meta-data entry; otherwise construction throws on the
        // non-null assertion.
        FacebookSdk.setApplicationId(meta!!)
        FacebookSdk.setAutoInitEnabled(true)
        FacebookSdk.fullyInitialize()
        FacebookSdk.sdkInitialize(activity.applicationContext)
        FacebookSdk.setAutoLogAppEventsEnabled(true)
        // Clears any cached token at construction.
        AccessToken.setCurrentAccessToken(null)
        LoginManager.getInstance().registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    wLogD("FaceBook  onSuccess：$loginResult")

                    val token = loginResult.accessToken.token
                    // An empty token is reported as Failed with code -3. A non-empty token is
                    // first reported as AuthResult with 3. When isLogin is true, the token and the
                    // same callback are also passed to sdkViewModel.login.
                    if (!TextUtils.isEmpty(token)) {
                        callback(StarLoginResult.AuthResult(3, token))

                        if (isLogin) {
                            SelraVexManagement.sdkViewModel.login(
                                3, token, callback = callback
                            )
                        }
                    } else {
                        callback(StarLoginResult.Failed(-3, "获得的FaceBook-accessToken为空"))
                    }

                }

                override fun onCancel() {
                    wLogD("FaceBook  取消")
                    // Cancellation is reported as a failure with code 0.
                    callback(StarLoginResult.Failed(0))

                }

                override fun onError(error: FacebookException) {
                    wLogD("FaceBook  onError：$error")
                    // The code is the exception's hashCode, so it differs between exception
                    // instances.
                    callback(StarLoginResult.Failed(error.hashCode(), error.message))
                }
            })
    }


    /**
     * 如果当前访问令牌未过期，不需要刷新
     */
    fun refreshAccessToken() {
        val currentAccessToken = AccessToken.getCurrentAccessToken()
        // A present, unexpired token returns early. A null or expired token requests a refresh,
        // whose outcome is only logged.
        if (currentAccessToken != null && !currentAccessToken.isExpired) {
            wLogD("FaceBook  如果当前访问令牌未过期，不需要刷新")
            return
        }
        val callback: AccessTokenRefreshCallback = object : AccessTokenRefreshCallback {
            override fun OnTokenRefreshed(newAccessToken: AccessToken?) {
                wLogD("FaceBook  访问令牌已更新>>>$newAccessToken")
            }

            override fun OnTokenRefreshFailed(exception: FacebookException?) {
                wLogD("FaceBook  刷新访问令牌失败>>>$exception")
            }
        }
        AccessTokenManager.getInstance().refreshCurrentAccessToken(callback)
    }

    /**
     * 弹起用户登录视图
     * @param isLogin 是登录还是绑定，如果是登录，使用SDK的登录接口进行登录操作
     */
    fun login(isLogin: Boolean = true) {

        this.isLogin = isLogin

        // Asks for the public_profile and email read permissions. The result arrives through
        // onActivityResult into callbackManager.
        val permissions = arrayListOf("public_profile", "email")
        LoginManager.getInstance().logInWithReadPermissions(
            activity,
            permissions
        )
    }

    /**
     * 注意，必须在启动登录的Activity中调用此方法
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Hands every result to callbackManager, which dispatches Facebook login results to the
        // callback registered in init.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }


}
