/*
 * Stores and reads String and Long values in one private SharedPreferences file named by
 * SHARED_PREFERENCES_TAG, so every key shares that file. Writes use commit, which blocks until the
 * value is on disk. Any exception during a save is caught and discarded, so a failed save is
 * silent.
 */
package com.star.sdk.data.utils

import android.content.Context
import android.content.SharedPreferences

object SPUtil {
    //保存到sharedpreferences中的标志
    private const val SHARED_PREFERENCES_TAG = "star_sdk_data"

    //保存到sharedpreferences中的app首次启动上报
    const val KEY_APP_INSTALL = "st_app_install"

    //保存到sharedpreferences中的app退出上报
    const val KEY_APP_QUIT = "st_app_quit"


    /**
     * 保存字符串数据
     * @param context
     * @param key
     * @param values
     */
    fun saveStrToSp(context: Context, key: String, values: String?) {
        try {
            val preferences: SharedPreferences =
                context.getSharedPreferences(SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE)
            val editor = preferences.edit()
            editor.putString(key, values)
            editor.commit()
        } catch (e: Exception) {
        }
    }

    /**
     * 获取字符串
     * @param context
     * @param key
     */
    fun getSpStr(context: Context, key: String): String? {
        val preferences: SharedPreferences =
            context.getSharedPreferences(SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE)
        // Returns null when the key was never saved.
        return preferences.getString(key, null)
    }

    /**
     * 保存Long类型数据
     * @param context
     * @param key
     * @param values
     */
    fun saveLongToSp(context: Context, key: String, values: Long?) {
        // A null value leaves any stored value unchanged instead of removing it.
        if (values == null) {
            return
        }
        try {
            val preferences: SharedPreferences =
                context.getSharedPreferences(SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE)
            val editor = preferences.edit()
            editor.putLong(key, values)
            editor.commit()
        } catch (e: Exception) {
        }
    }

    /**
     * 获取Long类型数据
     * @param context
     * @param key
     */
    fun getSpLong(context: Context, key: String): Long? {
        val preferences: SharedPreferences =
            context.getSharedPreferences(SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE)
        // An absent key reads as 0, never null, so a stored 0 and a missing value look the same.
        return preferences.getLong(key, 0L)
    }
}
