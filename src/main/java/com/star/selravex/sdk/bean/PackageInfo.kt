/*
 * Pairs a package name with a client name, both nullable.
 */
package com.star.selravex.sdk.bean

data class PackageInfo(
    var package_name: String? = null,
    var client_name: String? = null,
)
