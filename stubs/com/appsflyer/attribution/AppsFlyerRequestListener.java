/*
 * Stand-in for the AppsFlyer SDK's AppsFlyerRequestListener (af-android-sdk), not the real SDK:
 * the answer to one logged event (the stand-in never answers, as it reports nothing).
 */
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String description);
}
