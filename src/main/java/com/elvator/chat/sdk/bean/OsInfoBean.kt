package com.elvator.chat.sdk.bean

import android.os.Build

/**
 * This is 系统信息
 */
data class OsInfoBean(
    val type: String = "android",
    val version: String? = Build.VERSION.RELEASE
)
