/*
 * Holds a client id and two redirect URIs, all nullable and null by default.
 */
package com.star.selravex.sdk.bean

data class SelraVexClientConfig(
    var app_auth_redirect_uri: String? = null,
    var auth_redirect_uri: String? = null,
    var client_id: String? = null
)
