/*
 * Exposes two promise-based methods to JavaScript: one reads the Google Play advertising ID and
 * its limit-ad-tracking flag, and the other initializes the Facebook SDK and fetches deferred app
 * link data. Neither method keeps state between calls, and each one builds its own result map with
 * Arguments.createMap. getAppLinkData starts a 5-second timeout on the main looper at the same
 * time as the SDK fetch. When the SDK callback arrives, it cancels that timeout before it settles
 * the promise.
 */
package ai.selravex

import android.os.Handler
import android.os.Looper
import com.facebook.FacebookSdk
import com.facebook.applinks.AppLinkData
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException
import kotlin.concurrent.thread

class AdvertisingIdModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "AdvertisingIdModule"
    }

    @ReactMethod
    fun getAdvertisingId(promise: Promise) {
        // getAdvertisingIdInfo blocks and must not run on the main thread, so the work runs on a
        // new thread and the promise is settled from there.
        thread {
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(reactContext)
                val advertisingId = adInfo.id
                val isLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled

                val resultMap = Arguments.createMap().apply {
                    putString("id", advertisingId)
                    putBoolean("isLimitAdTrackingEnabled", isLimitAdTrackingEnabled)
                }

                promise.resolve(resultMap)
            } catch (e: IOException) {
                // The specific Play-services and IO failures are caught before the generic
                // Exception, so each one reaches JS with its own reject code.
                promise.reject("GET_ADVERTISING_ID_ERROR", "IO异常", e)
            } catch (e: GooglePlayServicesNotAvailableException) {
                promise.reject("PLAY_SERVICES_NOT_AVAILABLE", "Google Play服务不可用", e)
            } catch (e: GooglePlayServicesRepairableException) {
                promise.reject("PLAY_SERVICES_REPAIRABLE", "Google Play服务需要修复", e)
            } catch (e: Exception) {
                promise.reject("UNKNOWN_ERROR", "获取广告ID时发生未知错误", e)
            }
        }
    }

    @ReactMethod
    fun getAppLinkData(promise: Promise) {
        try {
            // Auto-init is enabled and the SDK is fully initialized before
            // fetchDeferredAppLinkData, because the fetch depends on an initialized SDK.
            FacebookSdk.setAutoInitEnabled(true)
            FacebookSdk.fullyInitialize()

            val handler = Handler(Looper.getMainLooper())
            // The empty catch stops a failure inside reject from escaping the main-looper
            // callback.
            val timeoutRunnable = Runnable {
                try {
                    promise.reject("APPLINK_TIMEOUT", "获取AppLinkData超时")
                } catch (e: Exception) {}
            }
            
            // The timeout is posted on the main looper and fires 5000 ms later unless
            // removeCallbacks cancels it first.
            handler.postDelayed(timeoutRunnable, 5000)

            try {
                AppLinkData.fetchDeferredAppLinkData(reactContext, AppLinkData.CompletionHandler { appLinkData ->
                    try {
                        // The pending timeout is removed before resolving, so a callback that
                        // arrives within 5 seconds prevents the APPLINK_TIMEOUT rejection.
                        handler.removeCallbacks(timeoutRunnable)
                        
                        // No deferred link is not treated as an error: JS receives an empty map,
                        // and targetUrl and ref appear only when they are non-null.
                        if (appLinkData != null) {
                            val resultMap = Arguments.createMap()
                            val targetUri = appLinkData.targetUri
                            if (targetUri != null) {
                                resultMap.putString("targetUrl", targetUri.toString())
                            }
                            
                            val refValue = appLinkData.ref
                            if (refValue != null) {
                                resultMap.putString("ref", refValue)
                            }

                            promise.resolve(resultMap)
                        } else {
                            promise.resolve(Arguments.createMap())
                        }
                    } catch (e: Exception) {
                        try {
                            promise.reject("APPLINK_CALLBACK_ERROR", "处理AppLinkData回调时出错", e)
                        } catch (ex: Exception) {}
                    }
                })
            } catch (e: Exception) {
                // If the fetch call throws synchronously, the timeout is cancelled so that it does
                // not fire after this rejection.
                handler.removeCallbacks(timeoutRunnable)
                promise.reject("APPLINK_FETCH_ERROR", "获取AppLinkData时出错", e)
            }
        } catch (e: Exception) {
            // This covers failures during SDK initialization, which happen before any timeout has
            // been posted.
            promise.reject("APPLINK_INIT_ERROR", "初始化Facebook SDK时出错", e)
        }
    }
}
