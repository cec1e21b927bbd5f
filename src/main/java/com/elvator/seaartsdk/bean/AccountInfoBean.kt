/*
 * Holds account profile fields; each property is nullable and defaults to null when absent.
 */
package com.elvator.seaartsdk.bean

data class AccountInfoBean(
    val id: String? = null,
    val email: String? = null,
    val head: String? = null,
    val name: String? = null,
    val create_at: Long? = null, // 1695286540
    val status: Int? = null, // 0
    val guide_status: Int? = null, // 0
    val device_code: String? = null
)
