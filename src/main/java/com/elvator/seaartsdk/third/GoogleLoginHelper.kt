/*
 * Runs Google sign-in for one activity and turns the result into an OAuth access token, reported
 * to the caller through the callback as StarLoginResult. Construction builds the sign-in client
 * only when Play services are available and the app's manifest meta-data supplies a client ID.
 * signIn either reuses an already signed-in account or launches the sign-in screen, and the host
 * activity must pass its activity results to handleSignInResult. Both paths end in
 * getAccountToken, which fetches the token on a background coroutine and can also start the server
 * login. The awaitingRecovery flag, set when the token request first needs user consent, lets
 * handleSignInResult tell a consent result from a sign-in result.
 */
package com.elvator.seaartsdk.third

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.elvator.seaartsdk.SelraVexManagement
import com.elvator.seaartsdk.interfaces.StarLoginResult
import com.elvator.seaartsdk.tools.MConstant
import com.elvator.seaartsdk.tools.WCommonUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 谷歌登录 辅助类
 */
class GoogleLoginHelper(private val activity: Activity, private val callback: (StarLoginResult) -> Unit) {

    /**
     * Stays null when Play services are unavailable or the meta-data is missing; signIn then
     * starts no sign-in screen when there is no cached account.
     */
    private var googleSignInClient: GoogleSignInClient? = null
    /**
     * Set by signIn and read later on the coroutine in getAccountToken to decide whether the token
     * is also sent to the server login.
     */
    private var isLogin: Boolean = false
    /**
     * Written on the background coroutine and read in handleSignInResult on the main thread, so it
     * is marked volatile for cross-thread visibility.
     */
    @Volatile
    private var awaitingRecovery: Boolean = false

    init {
        if (isGooglePlayServicesAvailable()) {
            // The same meta-data value serves as the client ID for both the ID token and the
            // server auth code requests.
            val idToken: String? = WCommonUtil.readMetaDataFromApplication(activity, "com.elvator.sdk.google_APP_ID")
            idToken?.let {
                // 配置登录请求
                val options: GoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(it)
                    .requestServerAuthCode(it)
                    .requestEmail()
                    .build()
                googleSignInClient = GoogleSignIn.getClient(activity, options)
            }
        }
    }

    // -------------------- Private Methods --------------------

    /**
     * 判断是否google服务可用
     */
    private fun isGooglePlayServicesAvailable(): Boolean {
        // Any result other than SUCCESS, such as missing, disabled or outdated services, counts as
        // unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) ==
                ConnectionResult.SUCCESS
    }

    // -------------------- Public Methods --------------------
    /**
     * 谷歌账号登录
     *
     * @param isLogin 是否账号登录成功后 跟服务器登录
     */
    fun signIn(isLogin: Boolean = true) {
        this.isLogin = isLogin
        // Cleared at the start of each attempt so that a consent flow from an abandoned attempt
        // cannot misroute the next sign-in result.
        awaitingRecovery = false
        // 1. "谷歌服务不可用"// 直接返回调用者
        if (!isGooglePlayServicesAvailable()) {
            WCommonUtil.wLogD("谷歌服务不可用")
            callback(StarLoginResult.Failed(-1, "谷歌服务不可用"))
            return
        }

        // 2. 谷歌账号已经授权过
        val account: GoogleSignInAccount? = GoogleSignIn.getLastSignedInAccount(activity)
        // A cached account skips the sign-in screen; if its token then needs consent,
        // getAccountToken starts the recovery screen instead.
        if (account != null) {
            // 需要更新授权，就会走解析器里面
            WCommonUtil.wLogD("google 已经授权过")
            getAccountToken(account)
        } else {
            // 3. 谷歌账号未授权，走这里
            googleSignInClient?.signInIntent?.let { intent ->
                activity.startActivityForResult(intent, MConstant.GOOGLE_LOGIN_RQ_CODE)
            }
        }
    }

    /**
     * 谷歌账号退出登录
     */
    fun signOut() {
        googleSignInClient?.signOut()?.addOnCompleteListener(activity) {
        }
    }

    /**
     * Must be called from the host activity's onActivityResult; results with any other request
     * code are ignored.
     */
    fun handleSignInResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // GOOGLE_LOGIN_RQ_CODE is used both for the sign-in intent and for the recovery intent
        // from UserRecoverableAuthException, so both results come back through here.
        if (requestCode == MConstant.GOOGLE_LOGIN_RQ_CODE) {
            if (awaitingRecovery) {
                awaitingRecovery = false
                if (resultCode == Activity.RESULT_OK) {
                    // The cached account is read again after consent is granted; if it is null,
                    // getAccountToken reports Failed(-1).
                    getAccountToken(GoogleSignIn.getLastSignedInAccount(activity))
                } else {
                    callback(StarLoginResult.Failed(resultCode))
                }
                return
            }
            try {
                val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
                // getResult throws ApiException when sign-in fails or is cancelled, and its status
                // code is passed on to the callback.
                val account: GoogleSignInAccount = task.getResult(ApiException::class.java)
                getAccountToken(account)

            } catch (e: ApiException) {
                WCommonUtil.wLogD("谷歌获取Token失败 $e")
                callback(StarLoginResult.Failed(e.statusCode, e.message))
            }
        }
    }

    // 获取 accountToken 当做登录的 covictionToken
    private fun getAccountToken(account: GoogleSignInAccount?) {
        try {
            if (account == null) {
                callback(StarLoginResult.Failed(-1))
                return
            } else {
                val idToken: String? = account.idToken
                WCommonUtil.wLogD("登录的 idToken：" + if (TextUtils.isEmpty(idToken)) idToken else "***")
                // 协程中 getToken
                GlobalScope.launch(Dispatchers.Default) {
                    try {
                        // An account without an android Account object yields a null token, which
                        // ends in Failed(-3) below.
                        val accountToken: String? = if (account.account != null) {
                            GoogleAuthUtil.getToken(activity, account.account!!, "oauth2:email profile")
                        } else {
                            null
                        }

                        WCommonUtil.wLogD("登录的 accountToken：" + if (TextUtils.isEmpty(accountToken)) accountToken else "***")
                        if (!TextUtils.isEmpty(accountToken)) {
                            // AuthResult is reported before the optional server login, which
                            // receives the same callback for its own result.
                            callback(StarLoginResult.AuthResult(2, accountToken))
                            if (isLogin) SelraVexManagement.sdkViewModel.login(2, accountToken, callback)
                        } else {
                            callback(StarLoginResult.Failed(-3, "获得的Google-accountToken为空"))
                        }

                    } catch (e: UserRecoverableAuthException) {
                        WCommonUtil.wLogD("谷歌获取Token失败 需先授权$e")
                        val intent: Intent? = e.intent
                        // The recovery intent reuses GOOGLE_LOGIN_RQ_CODE, so after the user grants
                        // access the flow re-enters through handleSignInResult.
                        intent?.let { awaitingRecovery = true; activity.startActivityForResult(it, MConstant.GOOGLE_LOGIN_RQ_CODE) } ?: callback(StarLoginResult.Failed(e.hashCode(), e.message))
                    } catch (e: Exception) {
                        WCommonUtil.wLogD("谷歌获取Token失败 $e")
                        callback(StarLoginResult.Failed(-1, e.message))
                    }
                }
            }

        } catch (e: ApiException) {
            WCommonUtil.wLogD("谷歌获取Token失败 $e")
            callback(StarLoginResult.Failed(e.statusCode, e.message))
        } catch (e: UserRecoverableAuthException) {
            WCommonUtil.wLogD("谷歌获取Token失败 需先授权$e")
            val intent: Intent? = e.intent
            intent?.let { activity.startActivityForResult(it, MConstant.GOOGLE_LOGIN_RQ_CODE) } ?: callback(StarLoginResult.Failed(e.hashCode(), e.message))
        }
    }

}
