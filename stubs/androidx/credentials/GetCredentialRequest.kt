/*
 * Stand-in for Jetpack Credential Manager's GetCredentialRequest and GetCredentialResponse
 * (androidx.credentials), not the real library.
 */
package androidx.credentials

class GetCredentialRequest(val credentialOptions: List<CredentialOption>) {
    class Builder {
        private val options = mutableListOf<CredentialOption>()

        fun addCredentialOption(credentialOption: CredentialOption): Builder {
            options.add(credentialOption)
            return this
        }

        /**
         * An empty option list is accepted here; the library's GetCredentialRequest throws
         * IllegalArgumentException.
         */
        fun build(): GetCredentialRequest = GetCredentialRequest(options.toList())
    }
}

class GetCredentialResponse(val credential: Credential)
