/*
 * Closed set of login outcomes: success with optional user info, failure with code and message, or
 * typed auth data.
 */
package com.elvator.seaartsdk.interfaces

import com.elvator.seaartsdk.bean.LoginResponseBean

sealed class StarLoginResult {
    data class Success(val userInfo: LoginResponseBean?) : StarLoginResult()
    data class Failed(val code: Int? = 0, val msg: String? = null) : StarLoginResult()
    data class AuthResult(val type: Int, val authInfo: String?) : StarLoginResult()
}
