/*
 * Mutable data holder for two optional strings, pkg_sign and client_id, both null by default.
 */
package com.star.selravex.sdk.bean

data class Common(var pkg_sign:String? = null, var client_id:String? = null){


}
