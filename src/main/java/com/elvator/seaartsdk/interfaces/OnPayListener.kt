/*
 * Callback reporting payment completion, success with a message, cancellation, or failure with a
 * code.
 */
package com.elvator.seaartsdk.interfaces

interface OnPayListener {
    fun payComplete()
    fun paySuccess(msg: String?)
    fun payCancel()
    fun payFailed(code: Int, error: String?)
}
