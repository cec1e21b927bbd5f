package com.elvator.chat.sdk.vm

import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.ApiClient
import com.elvator.chat.sdk.http.result.EmoResult
/*读取表情数据*/
fun ChatViewModel.emojiRequest(): suspend (ApiClient) -> BaseResponse<EmoResult> = { netWorkApi.loadEmojiData() }
