/*
 * Sends app analytics events to three tracking libraries: AppsFlyer for the named track methods,
 * Facebook App Events for purchases, and Firebase Analytics for free-form events. Callers reach it
 * through the lazily created singleton and must call init with an Activity first. init starts
 * AppsFlyer only when the app's meta-data supplies an app ID. It also creates the Firebase handle
 * that both fireBaseEvent overloads check, so Firebase events sent before init are dropped without
 * error. purchase does not depend on init; it checks whether the Facebook SDK is already
 * initialized.
 */
package com.elvator.seaartsdk.event;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.elvator.seaartsdk.base.SelraVexApplication;
import com.elvator.seaartsdk.interfaces.IElvaTorEvent;
import com.elvator.seaartsdk.tools.Logger;
import com.elvator.seaartsdk.tools.WCommonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SuEvent implements IElvaTorEvent {
    /**
     * Set by getInstance on first use and returned on every later call.
     */
    private static SuEvent instance;
    /**
     * Null until init runs; the Firebase methods test it instead of failing.
     */
    private FirebaseAnalytics firebaseAnalytics;

    public static SuEvent getInstance() {
        if (instance == null) instance = new SuEvent();
        return instance;
    }

    @Override
    public void trackEvent(Context context, String eventName, Map eventParams){
        // Passes the caller's map straight through with no listener, so the outcome of the upload
        // is not reported here.
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventParams);
    }

    /**
     * 注册事件
     * eventName : af_complete_registration
     *
     * @param af_registration_method 注册类型
     */
    @Override
    public void trackRegister(Context context, String af_registration_method) {
        Map<String, Object> eventParams = new HashMap<>();
        // The method is the only parameter; a null value is kept as a null map entry.
        eventParams.put("af_registration_method", af_registration_method);
        AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", eventParams);
    }

    @Override
    public void trackLogin(Context context) {
        // Login carries no parameters, but the empty map is still sent. Like trackPay, this
        // attaches a listener that only logs the result.
        Map<String, Object> eventParams = new HashMap<>();
        AppsFlyerLib.getInstance().logEvent(context, "af_login", eventParams, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Logger.d("AppsFlyer onSuccess");
            }

            @Override
            public void onError(int i, String s) {
                Logger.d("AppsFlyer onError，code=" + i + ",desc=" + s);
            }
        });
    }

    /**
     * 购买事件
     * eventName：af_purchase
     */
    @Override
    public void trackPay(Context context, String af_revenue, String af_content_type, String af_content_id, String af_content, String af_currency, String af_order_id) {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("af_revenue", af_revenue);
        eventParams.put("af_content_type", af_content_type);
        eventParams.put("af_content_id", af_content_id);
        eventParams.put("af_content", af_content);
        eventParams.put("af_currency", af_currency);
        eventParams.put("af_order_id", af_order_id);
        // Every value above, revenue included, is sent as a string; platform_time adds the device
        // clock in epoch milliseconds as a Long.
        eventParams.put("platform_time", System.currentTimeMillis());
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", eventParams, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Logger.d("AppsFlyer trackPay onSuccess");
            }

            @Override
            public void onError(int i, String s) {
                // Unlike trackLogin, the error code and description are not logged here.
                Logger.d("AppsFlyer trackPay onError");
            }
        });
    }

    /**
     * 达成等级
     * eventName：af_level_achieved
     */
    @Override
    public void trackLevel(Context context, String level, String score) {
        Map<String, Object> eventParams = new HashMap<>();
        // Level and score are both passed as strings, not numbers.
        eventParams.put("af_level", level);
        eventParams.put("af_score", score);
        AppsFlyerLib.getInstance().logEvent(context, "af_level_achieved", eventParams);
    }

    /**
     * 分享事件
     * eventName：af_share
     */
    @Override
    public void trackShare(Context context, String af_description) {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("af_description", af_description);
        AppsFlyerLib.getInstance().logEvent(context, "af_share", eventParams);
    }

    /**
     * 邀请好友事件
     * eventName：af_invite
     */
    @Override
    public void trackInvite(Context context) {
        Map<String, Object> eventParams = new HashMap<>();
        AppsFlyerLib.getInstance().logEvent(context, "af_invite", eventParams);
    }

    @Override
    public String getAppsFlyerId(Context context) {
        // Read from the AppsFlyer singleton on each call; nothing is cached in this class.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    /**
     * 初始化
     */
    @Override
    public void init(Application application, Activity activity) {
        // AppsFlyer setup runs first and may return early when unconfigured. The Firebase handle
        // is still created afterwards, so Firebase events work even without an AppsFlyer ID.
        initAf(application, activity);
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    /**
     * AF初始化
     */
    private void initAf(Application application, Activity activity) {
        // Each callback only logs attribution keys and values; no conversion data is stored or
        // handed back to callers.
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> data) {
                for (String attrName : data.keySet()) {
                    Logger.d("attribute: " + attrName + " = " + data.get(attrName));
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Logger.d("error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()) {
                    Logger.d("attribute: " + attrName + " = " + attributionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Logger.d("error onAttributionFailure : " + errorMessage);
            }
        };
        // The app ID comes from the application's manifest meta-data under this key, read through
        // the activity.
        String af_id = WCommonUtil.INSTANCE.readMetaDataFromApplication(activity, "com.elvator.sdk.AF_APP_ID");
        // A null or empty ID ends setup here, leaving AppsFlyer uninitialized for all later track
        // calls.
        if (TextUtils.isEmpty(af_id)) {
            Logger.d("AF统计参数未配置,统计功能不可用");
            return;
        }
        AppsFlyerLib.getInstance().setHost("", "appsflyersdk.com");
        // init registers the ID and listener with the application context; start must follow it
        // and begins tracking on the activity.
        AppsFlyerLib.getInstance().init(af_id, conversionDataListener, application.getApplicationContext());
        AppsFlyerLib.getInstance().start(activity);
        Logger.d("AF版本号：" + AppsFlyerLib.getInstance().getSdkVersion());
    }

    @Override
    public void purchase(String currency, String productId, double price, String productTitle, String purchaseTime) {
        try {
            // Without an initialized Facebook SDK the purchase is skipped silently.
            if (FacebookSdk.isInitialized()) {
                // Uses the application instance held in SelraVexApplication.INSTANT, not a context
                // passed in by the caller.
                AppEventsLogger fbLogger = AppEventsLogger.newLogger(SelraVexApplication.INSTANT);
                Bundle params = new Bundle();
                params.putString("fb_currency", currency);
                params.putString("fb_content_type", "product");
                params.putString("fb_content_id", productId);
                // Each call reports a single item.
                params.putString("fb_num_items", "1");
                params.putString("fb_content_title", productTitle);
                params.putString("fb_iap_product_type", "inapp");
                // purchaseTime must be epoch milliseconds as a decimal string, formatted in the
                // device's default time zone. A null or non-numeric value makes parseLong throw;
                // the catch below absorbs it and no event is logged.
                params.putString("fb_transaction_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(purchaseTime))));
                // price is passed as the event's value to sum, while currency travels only in the
                // bundle.
                fbLogger.logEvent("fb_mobile_purchase", price, params);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void fireBaseEvent(String eventName, String key, String value) {
        Bundle bundle = new Bundle();
        // The key is sent as the standard item-name parameter and the value under "content", not
        // as one key/value pair.
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, key);
        bundle.putString("content", value);
        // Before init this is null and the event is dropped.
        if (this.firebaseAnalytics != null) {
            this.firebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    @Override
    public void fireBaseEvent(String eventName, String params) {
        try {
            Bundle bundle = new Bundle();
            // params must be a JSON object string. For example, {"level":3,"mode":"pvp"} yields
            // level="3" and mode="pvp" in the bundle.
            JSONObject jsonObject = new JSONObject(params);
            for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = jsonObject.get(key);
                if (value instanceof Parcelable) {
                    bundle.putParcelable(key, (Parcelable) value);
                } else {
                    // Numbers, booleans, nested objects and arrays all become their JSON text, and
                    // a JSON null becomes the string "null".
                    bundle.putString(key, value.toString());
                }
            }
            if (this.firebaseAnalytics != null) {
                this.firebaseAnalytics.logEvent(eventName, bundle);
            }
        } catch (Exception e) {
            // Malformed JSON or any other failure is logged with the raw input, and the event is
            // not sent.
            Logger.d("fireBaseEvent异常eventName：" + eventName + "\nparams:" + params);
            e.printStackTrace();
        }

    }
}
