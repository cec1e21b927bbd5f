/*
 * Wraps AppsFlyer and Firebase Analytics behind one shared instance. `init` starts AppsFlyer
 * tracking when the manifest supplies an AppsFlyer app id, then binds Firebase Analytics. After
 * that, `fireBaseEvent` turns a JSON string of parameters into a `Bundle` and logs it as a
 * Firebase event. AppsFlyer conversion and attribution callbacks are only logged or ignored, so
 * nothing here feeds them back to the rest of the SDK.
 */
package com.star.selravex.sdk.event

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.google.common.annotations.VisibleForTesting
import com.google.firebase.analytics.FirebaseAnalytics
import com.star.selravex.sdk.utils.Logger
import com.star.selravex.sdk.utils.SelraVexMetaUtil
import org.json.JSONObject

/**
 * The constructor is private, so every caller goes through `getInstance` and shares one
 * `firebaseAnalytics` reference.
 */
class SaEvent private constructor() {

    /**
     * Stays null until `init` runs, so the safe call in `fireBaseEvent` quietly drops any event
     * logged before then.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null

    companion object {
        /**
         * Marked volatile so that the unlocked first read in `getInstance` sees an instance
         * another thread has fully published.
         */
        @Volatile
        private var instance: SaEvent? = null

        /**
         * Uses double-checked locking. The fast path returns an existing instance without taking
         * the lock. The second null check inside `synchronized` stops two threads that both saw
         * null from creating two instances.
         */
        fun getInstance(): SaEvent {
            return instance ?: synchronized(this) {
                instance ?: SaEvent().also {
                    instance = it
                    Logger.d("SaEvent instance created")
                }
            }
        }

        /**
         * Clears the shared instance so that the next `getInstance` builds a fresh object with
         * `firebaseAnalytics` unset again.
         */
        @VisibleForTesting
        internal fun resetInstance() {
            synchronized(this) {
                instance = null
            }
        }
    }

    /**
     * AppsFlyer setup comes first. A missing AppsFlyer id skips only that part, and Firebase is
     * still bound.
     */
    fun init(activity: Activity) {
        initAFSDK(activity)
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    private fun initAFSDK(activity: Activity) {
        // Reads the id from application meta-data. An absent or empty value leaves AppsFlyer
        // unstarted for this process.
        val afId = SelraVexMetaUtil.readMetaDataFromApplication(activity,"com.sa.sdk.AF_APP_ID")
        if (TextUtils.isEmpty(afId)) {
            Logger.d("AF统计参数未配置,统计功能不可用")
            return;
        }
        val instance = AppsFlyerLib.getInstance();
        instance.setHost("", "appsflyersdk.com")

        // Successful conversion data is discarded. Conversion failures, attribution failures and
        // app-open attribution key/value pairs are only written to the log.
        val conversionListener : AppsFlyerConversionListener = object : AppsFlyerConversionListener{
            override fun onConversionDataSuccess(conversionData: Map<String, Any>) {
            }

            override fun onConversionDataFail(errorMessage: String) {
                Logger.d("error getting conversion data: $errorMessage");
            }

            override fun onAppOpenAttribution(conversionData: Map<String, String>) {
                conversionData.forEach { entry ->
                    Logger.d("attribute: ${entry.key} = ${entry.value}")
                }
            }

            override fun onAttributionFailure(errorMessage: String) {
                Logger.d("error onAttributionFailure: $errorMessage");
            }

        };
        // The id and listener are registered with `init` before `start` begins tracking on this
        // activity.
        instance.init(afId, conversionListener, activity)
        instance.start(activity)
        Logger.d("AF_SDK VERSION: ${instance.sdkVersion}");
    }

    /**
     * When `params` is not null, it must be a JSON object string. Each top-level key becomes a
     * `Bundle` entry typed by its value, so `{"level":3,"vip":true}` gives `putInt("level",3)` and
     * `putBoolean("vip",true)`. Nested objects, arrays and JSON null fall to the else branch and
     * are stored as their text. Malformed JSON is caught and logged, and then no event is sent.
     */
    fun fireBaseEvent(eventName: String, params: String?) {
        try {
            val bundle = Bundle()
            if (params != null) {
                val jsonObject = JSONObject(params)
                val iterator = jsonObject.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    when (val value: Any = jsonObject.get(key)) {
                        is Parcelable -> {
                            bundle.putParcelable(key, value)
                        }
                        is String -> {
                            bundle.putString(key, value)
                        }
                        is Int -> {
                            bundle.putInt(key, value)
                        }
                        is Long -> {
                            bundle.putLong(key, value)
                        }
                        is Double -> {
                            bundle.putDouble(key, value)
                        }
                        is Boolean -> {
                            bundle.putBoolean(key, value)
                        }
                        else -> {
                            bundle.putString(key, value.toString());
                        }
                    }
                }
            }
            // With null `params` the `Bundle` is empty, so the event is still recorded, just
            // without parameters.
            firebaseAnalytics?.logEvent(eventName, bundle)
        } catch (e: Exception) {
            Logger.e("Firebase upload event error${e.message}")
        }
    }
}
