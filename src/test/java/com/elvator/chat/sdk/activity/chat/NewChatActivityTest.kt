package com.elvator.chat.sdk.activity.chat

import android.content.ClipboardManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.elvator.chat.gateway.ChatGateway
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.InstalledCertificate
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.adapter.chat.BtnMenuAdapter
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.entity.Message
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The chat screen opened from the running app as a caller opens it (jumpCustomerPage), on the
 * local chat gateway. The SDK keeps its socket route and TLS trust for the process, so this class
 * has a sandbox of its own (not StarChatManagementTest's) and one gateway for all its tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.elvator.chat.sdk.socket", "com.elvator.chat.sdk.activity.chat"])
class NewChatActivityTest : ChatScreenTest() {
    override val gateway get() = Companion.gateway

    @Test
    fun openChatShowsTheWelcomeTheMenuAndTheHistory() {
        gateway.setMenu("""[{"menu_id": 1, "name": "Rate us", "click_type": 3}]""")
        var chat = openChat("screen-open")
        waitFor { chat.messages.any { it.content == "Hello Ann, how can I help you?" } }
        val session = MConstant.cusResultBean!!.session_id!!
        waitFor { gateway.connectedSessions() == listOf(session) }
        val menu = chat.binding.rvBtnMenu.adapter as BtnMenuAdapter
        waitFor { menu.data.map { it.name } == listOf("Rate us") }

        // Opened again, the screen shows what was said before from the message records.
        leave()
        gateway.postAgentMessage(gateway.chatOf(session), "Your order is on its way")
        chat = openChat("screen-open")
        waitFor { chat.messages.any { it.content == "Your order is on its way" } }
    }

    @Test
    fun sendTextThenTheAgentTypesAndAnswers() {
        val chat = openChat("screen-send")
        waitFor { chat.messages.any { it.content == "Hello Ann, how can I help you?" } }
        val chatId = gateway.chatOf(MConstant.cusResultBean!!.session_id!!)

        chat.binding.editText.setText("Where is my order?")
        chat.binding.tvSend.performClick()
        waitFor { gateway.messages(chatId).any { it.get("content").asString == "Where is my order?" } }
        fun mine() = chat.messages.first { it.content == "Where is my order?" }
        waitFor { mine().msg_status == Constants.SEND_MESSAGE_SUCCESS && mine().seq > 0 }
        assertEquals("", chat.binding.editText.text.toString())

        gateway.agentSignal(chatId, 15, "1")
        waitFor { chat.binding.tvAppName.text == chat.getString(R.string.star_inputting) }
        val seq = gateway.postAgentMessage(chatId, "Let me check")
        waitFor { chat.messages.any { it.content == "Let me check" && it.seq == seq } }
    }

    @Test
    fun recallASentMessageThenReEditIt() {
        val chat = openChat("screen-recall")
        val chatId = sendText(chat, "Wrong order number")
        val sent = chat.messages.first { it.content == "Wrong order number" }

        press(chat, sent).performLongClick()
        pop().findViewById<View>(R.id.tv_withdraw)!!.performClick()
        waitFor { gateway.messages(chatId).any { it.get("seq").asLong == sent.seq && it.get("status")?.asInt == 2 } }
        waitFor { chat.messages.any { it.msg_type == 16 && it.seq == sent.seq } }
        val notice = chat.messages.first { it.msg_type == 16 && it.seq == sent.seq }
        val reEdit = press(chat, notice).findViewById<TextView>(R.id.tv_editor)!!
        assertEquals(chat.getString(R.string.star_toEdit), reEdit.text.toString())
        reEdit.performClick()
        assertEquals("Wrong order number", chat.binding.editText.text.toString())
    }

    @Test
    fun aTextSentFourMinutesAgoNoLongerOffersWithdraw() {
        val chat = openChat("screen-late")
        sendText(chat, "Too late to take back")
        val sent = chat.messages.first { it.content == "Too late to take back" }
        // The SDK's clock moves on four minutes; the gateway's stamp of the text stays.
        val offset = MConstant.timeDifference
        MConstant.timeDifference = (offset ?: 0L) + 240_000
        try {
            press(chat, sent).performLongClick()
            assertEquals(View.GONE, pop().findViewById<View>(R.id.tv_withdraw)!!.visibility)
        } finally {
            MConstant.timeDifference = offset
        }
    }

    @Test
    fun copyAMessageThenSeeTheDetailsOfAQuotedOne() {
        val chat = openChat("screen-copy")
        val chatId = sendText(chat, "My id is 7731")
        val sent = chat.messages.first { it.content == "My id is 7731" }
        press(chat, sent).performLongClick()
        pop().findViewById<View>(R.id.tv_copy)!!.performClick()
        val clipboard = app.getSystemService(ClipboardManager::class.java)!!
        assertEquals("My id is 7731", clipboard.primaryClip!!.getItemAt(0).text.toString())

        val seq = gateway.agentReply(chatId, "Thanks, found it", sent.seq)
        waitFor { chat.messages.any { it.seq == seq } }
        press(chat, chat.messages.first { it.seq == seq }).findViewById<View>(R.id.layout_root_content)!!.performLongClick()
        pop().findViewById<View>(R.id.tv_lookOriginal)!!.performClick()
        val details = ShadowDialog.getLatestDialog()
        assertTrue(details.isShowing)
        assertEquals("My id is 7731", details.findViewById<TextView>(R.id.tv_reply_content)!!.text.toString())
    }

    @Test
    fun quoteAMessageThenLocateTheQuotedOne() {
        val chat = openChat("screen-quote")
        val chatId = sendText(chat, "Order 42 is late")
        val sent = chat.messages.first { it.content == "Order 42 is late" }
        for (i in 1..12) gateway.postAgentMessage(chatId, "Checking step $i")
        val seq = gateway.agentReply(chatId, "About this order", sent.seq)
        waitFor { chat.messages.any { it.seq == seq } }
        val reply = press(chat, chat.messages.first { it.seq == seq })
        assertEquals("Order 42 is late", reply.findViewById<TextView>(R.id.tv_reply_content)!!.text.toString())
        val layout = chat.binding.recyclerView.layoutManager as LinearLayoutManager
        val position = chat.messages.indexOf(sent)
        assertTrue(layout.findFirstVisibleItemPosition() > position)

        reply.findViewById<View>(R.id.layout_root_content)!!.performLongClick()
        pop().findViewById<View>(R.id.tv_locate)!!.performClick()
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); layout.findFirstVisibleItemPosition() <= position }
    }

    @Test
    fun theEmojiPanelPicksAnEmojiIntoTheInput() {
        val chat = openChat("screen-emoji")
        waitFor { chat.messages.any { it.content == "Hello Ann, how can I help you?" } }
        chat.binding.editText.setText("Thanks ")
        chat.binding.editText.setSelection(7)
        chat.findViewById<View>(R.id.img_face)!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(View.VISIBLE, chat.binding.faceLayout.visibility)
        fun emoji(view: View): View? = if (view is TextView && view.text == "\uD83D\uDC4D") view
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { emoji(group.getChildAt(it)) } }
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); emoji(chat.binding.viewPager) != null }
        emoji(chat.binding.viewPager)!!.performClick()
        assertEquals("Thanks \uD83D\uDC4D", chat.binding.editText.text.toString())
    }

    /** Opens the chat, sends a text from the input and waits until the gateway acked it; the chat id. */
    private fun sendText(chat: NewChatActivity, text: String): String {
        waitFor { chat.messages.any { it.content == "Hello Ann, how can I help you?" } }
        chat.binding.editText.setText(text)
        chat.binding.tvSend.performClick()
        waitFor { chat.messages.any { it.content == text && it.msg_status == Constants.SEND_MESSAGE_SUCCESS && it.seq > 0 } }
        return gateway.chatOf(MConstant.cusResultBean!!.session_id!!)
    }

    /** The list row that shows the message, scrolled into view. */
    private fun press(chat: NewChatActivity, message: Message): View {
        val position = chat.messages.indexOf(message)
        val list = chat.binding.recyclerView
        list.scrollToPosition(position)
        // Frames come with the clock: it moves on until the row is laid out in its current type.
        fun row() = list.findViewHolderForAdapterPosition(position)?.takeIf { it.itemViewType == list.adapter!!.getItemViewType(position) }
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); row() != null }
        return row()!!.itemView
    }

    /** The pop the screen shows a moment after a long press. */
    private fun pop(): View {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        return shadowOf(app).latestPopupWindow.contentView
    }

    companion object {
        private val gateway: ChatGateway by lazy {
            ChatGateway().start().also { InstalledCertificate.install(it.certificate()) }
        }

        @AfterClass
        @JvmStatic
        fun stopTheGateway() {
            gateway.stop()
        }
    }
}
