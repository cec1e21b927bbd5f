/*
 * Holds an identify name and avatar string, both nullable.
 */
package com.star.selravex.sdk.bean

data class ProInfo(
    var identify_name: String? = null,
    var identify_avatar: String? = null,
)
