/*
 * Caches the time zone from WCommonUtil, read on first use only.
 */
@file:JvmName("EventBeanKt")

package com.star.sdk.data.bean

import com.star.sdk.data.utils.WCommonUtil

internal val zone by lazy {
    WCommonUtil.getTimeZone()
}
