/*
 * Interim, until control/ChatControl.kt compiles (the chat screen issue): ChatViewModel and the
 * history paging hold a ChatControl and call formattingData, which builds the picture and video
 * list of a media or rich-text message for the chat screen; until then history messages stay as
 * stored. Delete this file when control/ChatControl.kt comes off app/not-compiled.txt.
 */
package com.elvator.chat.sdk.control

import android.content.Context
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.vm.ChatViewModel

class ChatControl(
    val context: Context = ChatApplication.INSTANT,
    val viewModel: ChatViewModel? = null
) {
    fun formattingData(msg: Message): Message = msg
}
