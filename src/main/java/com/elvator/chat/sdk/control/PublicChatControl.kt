/*
 * Turns the chat screen's input into outgoing messages and handles related socket traffic: emoji
 * insertion, read receipts, retraction of unread messages and a periodic re-login. The text and
 * speech-library paths fill a Message with the session id from cusResult, a hashed random
 * message_id, timestamps divided by 1000 and a presetSeq from ChatControl. They then add it to the
 * adapter, save it through IMDataBase and send it through SocketUtil, in that order. cusResult is
 * shared state: every send reads session_id from it, and the token timer replaces it after a
 * successful login.
 */
package com.elvator.chat.sdk.control

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.star.sdk.network.tools.NConstant
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.StarChatUtil
import com.elvator.chat.sdk.adapter.chat.NewChatAdapter
import com.elvator.chat.sdk.bean.CusResult
import com.elvator.chat.sdk.bean.MsgInfoBean
import com.elvator.chat.sdk.bean.SpeechItem
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.tools.toast
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.databinding.StarActChatBinding
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.http.result.EmoResult
import com.elvator.chat.sdk.socket.SocketUtil
import com.elvator.chat.sdk.utils.Util
import com.elvator.chat.sdk.vm.ChatViewModel
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

class PublicChatControl(
    val activity: AppCompatActivity,
    val binding: StarActChatBinding,
    val viewModel: ChatViewModel,
    val adapter: NewChatAdapter,
    val chatId: String,
    private val chatType: Int, private var cusResult: CusResult
) {
    /**
     * Helper used here for presetSeq, camera and photo picking, and read receipts.
     */
    private val control: ChatControl = ChatControl(activity)
    /**
     * Cleared after the first text message passes the blank check in sendMsg.
     */
    private var isFirstSendMsg: Boolean = true//第一次发送消息
    /**
     * Bound to the Looper of the thread that first reads it; null if that thread has none.
     */
    val handler: Handler? by lazy {
        Looper.myLooper()?.let {
            Handler(it)
        }
    }
    private var timer: Timer? = null
    /**
     * Delay and period of the token refresh, in milliseconds: 7,200,000 ms is two hours.
     */
    private val postDelayed: Long = 7200000

    /**
     * type 0 opens the camera and 1 the photo picker; any other value does nothing. The callback
     * adds the filled message to the adapter, scrolls to the last item and hides the more panel.
     */
    fun selectImg(type: Int = 0) {
        val message = Message()
        message.chatId = chatId
        message.chat_type = chatType
        message.receive = cusResult.session_id
        message.msg_status = Constants.SEND_MESSAGE_TO_BE_SENT
        message.msg_type = 3
        // Computed from the adapter data as it is before the picked image is added.
        message.presetSeq = control.getPresetSeq(adapter.data, null)
        when (type) {
            0 -> {
                control.openCamera(activity, message) {
                    adapter.addDataMsg(it as Message?)
                    binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
                    if (binding.layoutMore.isVisible) {
                        binding.layoutMore.isVisible = false
                    }
                }
            }

            1 -> {
                control.openPhoto(activity, message) {
                    adapter.addDataMsg(it as Message?)
                    binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
                    if (binding.layoutMore.isVisible) {
                        binding.layoutMore.isVisible = false
                    }
                }
            }
        }
    }

    /**
     * Blank or whitespace-only input shows a toast and returns, leaving the text in place and
     * sending nothing.
     */
    fun sendMsg(replyMsg: Message? = null) {
        val content = binding.editText.text.toString()
        if (TextUtils.isEmpty(content.trim())) {
            toast(activity.getString(R.string.star_whatAreYouGoingToSay))
            return
        }
        val currentUtcTime = MConstant.currentUtcTime
        // Integer division drops the remainder, e.g. 123456789 becomes 123456.
        val date = currentUtcTime / 1000

        val message = Message()
        message.sendTime = date
        message.content = content
        message.item_type = 0
        message.self = true
        // Hashing the session id with a random UUID gives repeated identical texts distinct IDs.
        message.message_id =
            Util.hashKeyForDisk(cusResult.session_id + UUID.randomUUID())
        message.msg_type = 3
        message.createTime = date
        message.sender = cusResult.session_id
        message.chatId = chatId
        message.chat_type = chatType
        message.owner = cusResult.session_id
        message.contentType = 1
        message.presetSeq = control.getPresetSeq(adapter.data, null)
        message.reply_msg = replyMsg
        // While a new customer is being built, the message starts as loading instead of to be
        // sent.
        message.msg_status = if (StarChatUtil.getInstance().isNeed_build_new_custom) {
            Constants.SEND_MESSAGE_LOADING
        } else {
            Constants.SEND_MESSAGE_TO_BE_SENT
        }
        // The content was read above, so clearing the box here does not change what is sent.
        binding.editText.setText("")
        // The message is shown first, then stored, then sent, and the list scrolls to the new last
        // position.
        adapter.addDataMsg(message)
        IMDataBase.getInstance(activity).saveMessage(message, true)
        SocketUtil.getInstance(activity).sendMsg(message)
        binding.recyclerView.smoothScrollToPosition(adapter.itemCount - 1)
        isFirstSendMsg = false
    }

    /**
     * 发送话术库消息
     */
    fun sendSpeechMsg(speechItem: SpeechItem) {
        // The SpeechItem is serialized with Gson and sent as the content of a msg_type 18 message.
        val currentUtcTime = MConstant.currentUtcTime
        val date = currentUtcTime / 1000
        val sender: String? = cusResult.session_id
        val toJson = MConstant.gson.toJson(speechItem)
        WCommonUtil.wLog("发送的话术库消息 Content:$toJson")
        val message = Message()
        message.sendTime = date
        message.content = toJson
        message.item_type = 0
        message.self = true
        message.message_id = Util.hashKeyForDisk(sender + UUID.randomUUID())
        message.receive = ""
        message.msg_type = 18
        message.createTime = date
        message.sender = sender
        message.chatId = chatId
        message.chat_type = chatType
        message.owner = sender
        message.contentType = 1
        message.presetSeq = control.getPresetSeq(adapter.data, null)
        message.msg_status = if (StarChatUtil.getInstance().isNeed_build_new_custom) {
            Constants.SEND_MESSAGE_LOADING
        } else {
            Constants.SEND_MESSAGE_TO_BE_SENT
        }
        adapter.addDataMsg(message)
        IMDataBase.getInstance(activity).saveMessage(message, true)
        SocketUtil.getInstance(activity).sendMsg(message)
        binding.recyclerView.smoothScrollToPosition(adapter.itemCount - 1)
    }

    /**
     * 发送 客户正在输入的提示和内容
     */
    fun sendFocusedMsg(edtTxt: String? = null) {
        // Sends typing text only, through the socket, without touching the adapter or database. It
        // returns early for null or empty text or while a new customer is being built.
        if (TextUtils.isEmpty(edtTxt))
            return
        if (StarChatUtil.getInstance().isNeed_build_new_custom)
            return
        val message = Message()
        message.item_type = 0
        message.message_id = Util.hashKeyForDisk(cusResult.session_id + UUID.randomUUID())
        message.sender = cusResult.session_id
        message.chatId = chatId
        val currentUtcTime = MConstant.currentUtcTime
        val date = currentUtcTime / 1000
        message.sendTime = date
        message.createTime = date
        message.content = edtTxt
        message.msg_type = 15
        message.chat_type = message.msg_type
        message.contentType = 1
        SocketUtil.getInstance(activity).sendMsg(message)
    }

    //添加表情到输入框
    fun addEmojiToInput(editChat: EditText?, emoji: EmoResult.Emoji?) {
        if (emoji != null) {
            if (editChat != null) {
                // The emoji goes in at selectionStart, so any selected text is kept, not replaced.
                val index = editChat.selectionStart
                val editable: Editable = editChat.text
                editable.insert(index, emoji.emoji)
            }
        }
    }

    //已读回执
    fun sendReadReceiveMsg(item: Message) {
        // Wraps the single message in a list and uses the list overload.
        sendReadReceiveMsg(arrayListOf(item))
    }

    //已读回执
    fun sendReadReceiveMsg(items: List<Message>) {
        control.sendReadReceiveMsg(items)
    }

    //撤回未读消息
    fun sendDeletedMsg() {
        // Builds the retraction payload for this chat and session and sends it with sendMessage
        // rather than sendMsg.
        val msgInfoBean = MsgInfoBean()
        val temp = msgInfoBean.getDeletedUnreadMsg(chatId, cusResult.session_id)
        SocketUtil.getInstance(activity).sendMessage(temp)
    }

    //启动token刷新定时
    fun startUpdateTokenTimer() {
        // Cancelling first keeps repeated calls from leaving several timers running.
        stopUpdateTokenTimer()
        timer = Timer()
        val task: TimerTask = object : TimerTask() {
            // Runs on the Timer's own thread and logs in again with the stored request; it does
            // nothing if that request is null.
            override fun run() {
                val rqLoginBean = MConstant.rqLoginBean
                if (rqLoginBean != null) {
                    viewModel.login(rqLoginBean) { result, errorMsg ->
                        if (result != null) {
                            cusResult = result
                            SocketUtil.getInstance(activity).setToken((result.token))
                            MConstant.cusResultBean = result
                            NConstant.TOKEN = result.token
                        }
                    }
                }
            }
        }
        // The first refresh comes after two hours, then one every two hours.
        this.timer?.schedule(task, postDelayed, postDelayed)
    }

    /**
     * Does nothing when no timer is running.
     */
    fun stopUpdateTokenTimer() {
        timer?.let {
            it.cancel()
            timer = null
        }
    }
}
