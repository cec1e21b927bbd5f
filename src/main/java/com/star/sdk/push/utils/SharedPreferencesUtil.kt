package com.star.sdk.push.utils

import android.content.Context

/**
 * 推送SDK的本地存储(已上报的FireBaseToken按账号保存)
 */
object SharedPreferencesUtil {

    private const val SP_NAME = "star_push_sdk"

    fun getSharedPreferences(context: Context, key: String): String? {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, null)
    }

    fun saveDataToSharedPreferences(context: Context, key: String, value: String?) {
        // apply() writes asynchronously. A null value removes the key, so later reads return null.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }
}
