package com.elvator.chat.sdk.bean

/**
 * 上传头像返回：头像地址
 */
data class UpdateHeadResult(
    var head: String? = null
)
