package com.elvator.chat.sdk.utils

import android.content.Context

/**
 * 客服SDK的本地缓存
 */
object SharedPreferencesUtil {
    private const val SHARED_PREFERENCES_TAG = "star_chat_sdk"

    fun saveDataToSharedPreferences(context: Context, key: String, value: String?) {
        // apply writes asynchronously. A null value removes the key.
        context.getSharedPreferences(SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    fun getDataFromSharedPreferences(context: Context, key: String): String? {
        // Returns null when the key was never saved or was removed.
        return context.getSharedPreferences(SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE).getString(key, null)
    }

    fun getSharedPreferences(context: Context, key: String): String? = getDataFromSharedPreferences(context, key)

    /**
     * 游客会话id：游客再次登录时沿用同一会话
     */
    fun saveGuestSessionInfo(context: Context, sessionId: String?) {
        // A null sessionId clears the saved guest session, so the next guest login starts a new
        // one.
        saveDataToSharedPreferences(context, GUEST_SESSION_KEY, sessionId)
    }

    fun getGuestSessionInfo(context: Context): String? = getDataFromSharedPreferences(context, GUEST_SESSION_KEY)

    private const val GUEST_SESSION_KEY = "star_guest_session_id"
}
