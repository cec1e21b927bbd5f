/*
 * Holds an authorization reply: profile and package info, a session id and state.
 */
package com.star.selravex.sdk.bean

data class ReqAuthRes(
    var basic_profile_info: ProInfo? = null,
    var basic_package_info: PackageInfo? = null,
    var session_id: String? = null,
    var state: String? = null
)
