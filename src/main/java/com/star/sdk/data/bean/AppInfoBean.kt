/*
 * Pairs a package name with its first install time, defaulting to null and 0.
 */
package com.star.sdk.data.bean

data class AppInfoBean(var packageName: String? = null, var firstInstallTime: Long = 0)
