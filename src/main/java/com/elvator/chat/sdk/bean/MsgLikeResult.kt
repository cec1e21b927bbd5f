package com.elvator.chat.sdk.bean

/**
 * 机器人回答的点赞/点踩：opt_type 为本次操作结果，opt 为已有的选择（1 赞，2 踩）
 */
data class MsgLikeResult(
    val opt_type: Int? = null,
    val opt: Int? = null
)
