/*
 * Stand-in for Google's googleid library (GoogleIdTokenCredential), not the real library: the
 * Google id token credential carried in a CustomCredential's data.
 */
package com.google.android.libraries.identity.googleid

import android.os.Bundle
import androidx.credentials.CustomCredential

class GoogleIdTokenCredential(val id: String, val idToken: String) :
    CustomCredential(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, Bundle().apply {
        putString(KEY_ID, id)
        putString(KEY_ID_TOKEN, idToken)
    }) {

    companion object {
        const val TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"
        private const val KEY_ID = "id"
        private const val KEY_ID_TOKEN = "id_token"

        /**
         * Missing keys give empty strings here; the real createFrom throws
         * GoogleIdTokenParsingException.
         */
        @JvmStatic
        fun createFrom(data: Bundle): GoogleIdTokenCredential =
            GoogleIdTokenCredential(data.getString(KEY_ID) ?: "", data.getString(KEY_ID_TOKEN) ?: "")
    }
}
