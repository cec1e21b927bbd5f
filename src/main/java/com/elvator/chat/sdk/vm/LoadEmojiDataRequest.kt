package com.elvator.chat.sdk.vm

/*读取表情数据*/
suspend fun ChatViewModel.loadEmojiDataRequest() = netWorkApi.loadEmojiData()
