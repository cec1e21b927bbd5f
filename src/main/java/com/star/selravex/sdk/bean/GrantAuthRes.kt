/*
 * Mutable holder for a token grant. expiry_at defaults to 0 and every other field defaults to
 * null.
 */
package com.star.selravex.sdk.bean

data class GrantAuthRes(
    var access_token:String? = null,
    var expiry_at:Long = 0,
    var scopes:String? = null,
    var state:String? = null,
    var redirect_uri:String? = null
){}
