package com.elvator.chat.sdk.bean

import java.util.Random

/**
 * @param item_list 问题列表
 * @param text auto_welcome -> 自动欢迎语 s2c_contact -> 会话列表数据
 * @param type default -> 默认 s2c_transfer -> 转人工回复语
 */
data class SpeechBean(
    var item_list: List<GuessYouBean>? = null,
    val text: String? = null, // 文本
    val type: String? = null, // 消息类型
    var guessYouIndex: Int? = 0 // 猜你问的标志
) {
    fun randomIndex(): Int {
        val listSize = item_list?.size ?: 0
        var randomIndex = 0
        // With zero or one item the index stays 0 and guessYouIndex is left unchanged.
        if (listSize > 1) {
            val random = Random()
            randomIndex = guessYouIndex ?: 0
            // Draws again until the index differs from the previous one, so consecutive calls
            // never repeat; a null guessYouIndex accepts the first value.
            while (guessYouIndex != null && guessYouIndex == randomIndex) {
                randomIndex = random.nextInt(listSize)
            }
            guessYouIndex = randomIndex
        }
        return randomIndex
    }
}
