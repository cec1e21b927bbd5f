/*
 * Stand-in for AdyenCheckout of the Adyen React Native SDK (@adyen/react-native): it keeps the
 * activity that would launch the checkout; no checkout component runs here, so redirect intents
 * and activity results find none to hand to.
 */
package com.adyenreactnativesdk;

import android.content.Intent;

import androidx.activity.result.ActivityResultCaller;

import java.lang.ref.WeakReference;

public final class AdyenCheckout {
    private static WeakReference<ActivityResultCaller> sLauncher = new WeakReference<>(null);

    private AdyenCheckout() {}

    public static void setLauncherActivity(ActivityResultCaller caller) {
        sLauncher = new WeakReference<>(caller);
    }

    public static boolean handleIntent(Intent intent) {
        return false;
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {}
}
