/*
 * Stand-in for Jetpack Credential Manager (androidx.credentials), not the real library. No account
 * selector is shown. With no account on the device getCredential throws NoCredentialException at
 * once; otherwise it waits for a test playing the user: choose(email) signs in with that
 * account, cancel() closes the selector.
 */
package androidx.credentials

import android.content.Context
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import kotlinx.coroutines.CompletableDeferred

interface CredentialManager {
    suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse

    companion object {
        /** Google accounts signed in on the device. */
        val deviceAccounts: MutableList<String> = mutableListOf()

        @Volatile
        private var pending: Pair<GetCredentialRequest, CompletableDeferred<GetCredentialResponse>>? = null

        @JvmStatic
        fun create(context: Context): CredentialManager = object : CredentialManager {
            override suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse {
                if (deviceAccounts.isEmpty()) throw NoCredentialException("no credentials available")
                val answer = CompletableDeferred<GetCredentialResponse>()
                pending = request to answer
                return answer.await()
            }
        }

        /** True while the account selector waits for the user. */
        @JvmStatic
        fun isSelectorShown(): Boolean = pending != null

        @JvmStatic
        fun choose(email: String) {
            val (request, answer) = pending ?: throw IllegalStateException("no account selector shown")
            pending = null
            val option = request.credentialOptions.filterIsInstance<GetGoogleIdOption>().first()
            // The ID token here is plain text built from the client ID and email, unlike the
            // signed JWT a real Google sign-in returns.
            answer.complete(GetCredentialResponse(GoogleIdTokenCredential(email, "google:${option.serverClientId}:$email")))
        }

        @JvmStatic
        fun cancel() {
            val (_, answer) = pending ?: throw IllegalStateException("no account selector shown")
            pending = null
            answer.completeExceptionally(GetCredentialCancellationException("user cancelled"))
        }
    }
}
