package com.elvator.chat.sdk.http.result

/**
 * 表情数据
 */
data class EmoResult(
    var emojis: List<Emoji>? = null
) {
    /**
     * emoji is never null. It is an empty string when built without a value.
     */
    data class Emoji(
        var emoji: String = ""
    )
}
