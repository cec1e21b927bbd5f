/*
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib (af-android-sdk), not the real SDK: it keeps the
 * settings and reports nothing; no attribution ever arrives.
 */
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private String devKey;
    private String host;
    private boolean started;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setHost(String hostPrefix, String hostName) {
        this.host = hostPrefix + hostName;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void start(Context context) {
        started = true;
    }

    public void logEvent(Context context, String eventName, java.util.Map<String, Object> eventValues) {
    }

    public void logEvent(Context context, String eventName, java.util.Map<String, Object> eventValues,
                         com.appsflyer.attribution.AppsFlyerRequestListener listener) {
    }

    /**
     * Null in this stub; the real SDK returns the AppsFlyer id.
     */
    public String getAppsFlyerUID(Context context) {
        return null;
    }

    public String getSdkVersion() {
        return "stand-in";
    }
}
