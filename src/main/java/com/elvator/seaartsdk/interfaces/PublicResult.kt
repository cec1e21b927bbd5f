/*
 * Closed result type: Success wraps an untyped bean, and Failed carries a code defaulting to 0 and
 * an optional message.
 */
package com.elvator.seaartsdk.interfaces

sealed class PublicResult {
    data class Success(val bean: Any?) : PublicResult()
    data class Failed(val code: Int? = 0, val msg: String? = null) :
        PublicResult()
}
