package com.elvator.seaartsdk.tools

import android.content.Context

/**
 * SDK的本地缓存，与客服SDK共用同一存储（键名都以 selraVex_ 开头）
 */
object SharedPreferencesUtil {

    /**
     * Writes through the chat SDK's store, so a value saved here is readable there under the same
     * key.
     */
    fun saveDataToSharedPreferences(context: Context, key: String, value: String?) =
        com.elvator.chat.sdk.utils.SharedPreferencesUtil.saveDataToSharedPreferences(context, key, value)

    fun getSharedPreferences(context: Context, key: String): String? =
        com.elvator.chat.sdk.utils.SharedPreferencesUtil.getDataFromSharedPreferences(context, key)
}
