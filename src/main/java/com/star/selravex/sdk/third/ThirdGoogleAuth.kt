/*
 * Signs a user in with Google through the Credential Manager. `init` reads a server client id from
 * application meta-data and builds a Google ID option. `auth` checks Play services, requests a
 * credential on the main dispatcher and sends the returned ID token to the backend through
 * `NetWorkUtil.LoginThird`. An outdated provider reports failure to every registered SDK login
 * callback. When no credential is available, the flow falls back to `ThirdGoogleOld`, whose
 * activity results arrive through `onActivityResult`. One shared instance is handed out, and
 * `init` must run on it before `auth`.
 */
package com.star.selravex.sdk.third

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.GetCredentialProviderConfigurationException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.star.selravex.sdk.SASDKManager
import com.star.selravex.sdk.http.NetWorkUtil
import com.star.selravex.sdk.utils.Logger
import com.star.selravex.sdk.utils.SelraVexMetaUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ThirdGoogleAuth {
    private var mActivity: Context? = null
    private var googleAppId: String? = null
    /**
     * A new manager is created inside the coroutine on every `auth` call.
     */
    private var credentialManager: CredentialManager? = null
    private var googleIdOption: GetGoogleIdOption? = null

    /**
     * Must precede `auth`: if the meta-data value is empty, `googleIdOption` stays null and the
     * non-null assertion in `auth` throws.
     */
    fun init(activity: Context?) {
        this.mActivity = activity
        googleAppId = SelraVexMetaUtil.readMetaDataFromApplication(activity, "com.sa.sdk.google_APP_ID")
        if (TextUtils.isEmpty(googleAppId)){
            Logger.d("请在AndroidManifest.xml配置com.sa.sdk.google_APP_ID的值")
            return
        }
        // Offers every Google account on the device, not only ones already authorized, and always
        // shows the picker instead of auto-selecting.
        googleIdOption = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(false)
            .setServerClientId(googleAppId!!)
            .setAutoSelectEnabled(false)
            .build()
    }

    fun auth(context: Activity) {
        if (!isGooglePlayServicesAvailable(context)) {
            return
        }
        // `getCredential` suspends while the system sheet is shown, so running on the main
        // dispatcher does not block the UI thread.
        val coroutineScope = CoroutineScope(Dispatchers.Main)
        val request = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption!!)
            .build()
        coroutineScope.launch {
            try {
                credentialManager = CredentialManager.create(context)
                val result = credentialManager?.getCredential(
                    context = context,
                    request = request
                )
                if (result != null) {
                    handleSignInResult(result)
                } else {
                    Logger.d("result is null")
                }
            } catch (e: GetCredentialException) {
                // Only two failure types get a response. An outdated provider reports code 119009
                // to each SDK login callback, and a missing credential retries through
                // `ThirdGoogleOld`. Other `GetCredentialException` types, such as user
                // cancellation, end without notifying anyone.
                if (e is GetCredentialProviderConfigurationException) {
                    //谷歌更新版本
                    val listenerSize = SASDKManager.getInstance().callBackListener.size
                    // The listener count is read once before the loop, so the list must not shrink
                    // while callbacks run.
                    for (i in 0 until listenerSize) {
                        SASDKManager.getInstance().callBackListener[i].onLoginFailed(119009, "Google Service version too low,Please update the service")
                    }
                } else if (e is NoCredentialException) {
                    // 凭据管理器无可用凭据时改用旧版登录
                    ThirdGoogleOld.getInstance().init(context)
                    // The fallback login completes later, when its activity result is passed
                    // through `onActivityResult`.
                    ThirdGoogleOld.getInstance().login()
                }
            }
        }
    }

    /**
     * Accepts only a Google ID token credential and ignores any other credential type returned.
     * The token is passed to `LoginThird` with the literal 2, and the backend result is handled
     * inside `NetWorkUtil`.
     */
    private suspend fun handleSignInResult(result: GetCredentialResponse) {
        val credential = result.credential
        if (credential is CustomCredential && credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
            try {
                val tokenCredential = GoogleIdTokenCredential.createFrom(
                    credential.data
                )
                Logger.d("token:${tokenCredential.idToken}/n id:${tokenCredential.id}")
                NetWorkUtil.getInstance().LoginThird(null, tokenCredential.idToken, 2, null)
            } catch (e: ApiException) {
                e.printStackTrace()
            }
        }
    }

    /*谷歌服务是否可用*/
    private fun isGooglePlayServicesAvailable(host: Activity?): Boolean {
        // Any status other than `SUCCESS`, such as services missing or needing an update, makes
        // `auth` return without notifying any callback.
        val googleApi = GoogleApiAvailability.getInstance()
        val agiResult = googleApi.isGooglePlayServicesAvailable(host!!)
        return agiResult == ConnectionResult.SUCCESS
    }


    /**
     * 数据回调
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every activity result is forwarded unfiltered to `ThirdGoogleOld`, which is where the
        // fallback login started in `auth` finishes.
        ThirdGoogleOld.getInstance().onActivityResult(requestCode, resultCode, data)
    }




    companion object {
        private var instance: ThirdGoogleAuth? = null
        /**
         * Synchronized lazy creation guarantees a single instance, so the state `init` sets is the
         * same state `auth` later reads.
         */
        @Synchronized
        fun getInstance(): ThirdGoogleAuth {
            if (instance == null) {
                instance = ThirdGoogleAuth()
            }
            return instance as ThirdGoogleAuth

        }
    }
}
