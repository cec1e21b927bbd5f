/*
 * Stand-in for Jetpack Credential Manager's credential types (androidx.credentials), not the real
 * library: Credential, CustomCredential and CredentialOption with the members the tree calls.
 */
package androidx.credentials

import android.os.Bundle

abstract class Credential(val type: String, val data: Bundle)

open class CustomCredential(type: String, data: Bundle) : Credential(type, data)

abstract class CredentialOption(val type: String)
