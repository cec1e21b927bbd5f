package com.star.selravex.sdk.utils

import android.content.Context

/**
 * Google advertising id, from the Play services advertising-id client. Blocking: call it off the
 * main thread.
 */
object AdvertisingIdClient {
    /**
     * Fully qualified because this object has the same simple name as the Play services class.
     */
    @JvmStatic
    @Throws(Exception::class)
    fun getGoogleAdId(context: Context): String? =
        com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).id
}
