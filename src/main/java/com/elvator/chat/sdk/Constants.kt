package com.elvator.chat.sdk

/**
 * 客服SDK常量：消息发送状态（msg_status；7、8 为已读状态）与头像缓存键
 */
object Constants {
    //正在发送
    const val SEND_MESSAGE_LOADING = 1

    //发送成功
    const val SEND_MESSAGE_SUCCESS = 2

    //待发送（会话需重建或未连接时）
    const val SEND_MESSAGE_TO_BE_SENT = 3

    //发送失败
    const val SEND_MESSAGE_FAILED = 4

    //头像 base64 缓存键前缀（后接 _账号_角色）
    const val HEAD_CACHE_KEY = "star_head_cache"

    //头像地址缓存键前缀
    const val HEAD_URL_CACHE_KEY = "star_head_url_cache"
}
