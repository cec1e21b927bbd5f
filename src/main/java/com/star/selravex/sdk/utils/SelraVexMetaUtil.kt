package com.star.selravex.sdk.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * Manifest meta-data of the application and the SDK's own preferences (sdk_token,
 * sdk_token_expiry_at, advertisingId). A null context reads "" and writes nothing.
 */
object SelraVexMetaUtil {
    /**
     * Every read and write here uses this one private file, so renaming it makes earlier stored
     * values unreadable.
     */
    private const val PREFS_NAME = "selravex_sdk"

    /**
     * The meta-data value as text ("" when the key is missing), so a number given in the manifest
     * reads as its digits.
     */
    @JvmStatic
    fun readMetaDataFromApplication(context: Context?, key: String): String {
        if (context == null) return ""
        return try {
            // Without GET_META_DATA the returned info carries no metaData bundle.
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // metaData is null when the manifest declares none, which also reads "".
            info.metaData?.get(key)?.toString() ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * apply() writes in the background; a null value removes the key, so later reads return "".
     */
    @JvmStatic
    fun saveDataToSharedPreferences(context: Context?, key: String, value: String?) {
        context?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)?.edit()?.putString(key, value)?.apply()
    }

    /**
     * A missing key, a stored "" and a null context all read as "", so callers cannot tell them
     * apart.
     */
    @JvmStatic
    fun getDataFromSharedPreferences(context: Context?, key: String): String {
        return context?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)?.getString(key, "") ?: ""
    }
}
