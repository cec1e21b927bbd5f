package com.elvator.chat.sdk.utils

import android.content.Context

/**
 * 客服SDK的本地缓存
 */
object SharedPreferencesUtil {
    private const val SHARED_PREFERENCES_TAG = "star_chat_sdk"

    fun saveDataToSharedPreferences(context: Context, key: String, value: String?) {
        context.getSharedPreferences(SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    fun getDataFromSharedPreferences(context: Context, key: String): String? {
        return context.getSharedPreferences(SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE).getString(key, null)
    }
}
