/*
 * Holds id, name and email, each passed explicitly but allowed null.
 */
package com.elvator.seaartsdk.bean

data class FacebookUserInfo(
    val id: String?,
    val name: String?,
    val email: String?
)
