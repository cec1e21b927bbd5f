package com.elvator.seaartsdk.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * 数据上报接口（AppsFlyer、Facebook、Firebase）
 */
public interface IElvaTorEvent {
    void init(Application application, Activity activity);

    /**
     * eventParams is a raw Map, so keys and values are not type-checked.
     */
    void trackEvent(Context context, String eventName, Map eventParams);

    void trackRegister(Context context, String af_registration_method);

    void trackLogin(Context context);

    void trackPay(Context context, String af_revenue, String af_content_type, String af_content_id, String af_content, String af_currency, String af_order_id);

    void trackLevel(Context context, String level, String score);

    void trackShare(Context context, String af_description);

    void trackInvite(Context context);

    String getAppsFlyerId(Context context);

    /**
     * Unlike trackPay, the amount arrives as a double rather than a string.
     */
    void purchase(String currency, String productId, double price, String productTitle, String purchaseTime);

    void fireBaseEvent(String eventName, String key, String value);

    /**
     * The whole parameter set travels as one string; the overload above carries a single key and
     * value.
     */
    void fireBaseEvent(String eventName, String params);
}
