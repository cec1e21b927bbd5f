package com.elvator.chat.sdk.activity.chat

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvator.chat.gateway.ChatGateway
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.InstalledCertificate
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.StarChatUtil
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
 * The chat screen's session jobs, opened from the running app (jumpCustomerPage) on the local chat
 * gateway: switch language, the session's end and a new one, transfer to a human, offline messages,
 * read receipts both ways and history paging. A sandbox of its own (listener added): the SDK keeps
 * its socket route and TLS trust for the process.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.elvator.chat.sdk.socket", "com.elvator.chat.sdk.activity.chat", "com.elvator.chat.sdk.listener"])
class NewChatSessionTest : ChatScreenTest() {
    override val gateway get() = Companion.gateway

    /** The chat screen opened from the app; waits for the welcome. */
    override fun openChat(player: String) =
        super.openChat(player).also { chat -> waitFor { chat.messages.any { it.content == "Hello Ann, how can I help you?" } } }

    /**
     * The chat id is asked of the gateway on every read, so it follows the session current at that
     * moment.
     */
    private val chatId get() = gateway.chatOf(MConstant.cusResultBean!!.session_id!!)

    private fun send(chat: NewChatActivity, text: String): Message {
        chat.binding.editText.setText(text)
        chat.binding.tvSend.performClick()
        // A message counts as sent only when marked successful and given a seq above zero by the
        // gateway.
        waitFor { chat.messages.any { it.content == text && it.msg_status == Constants.SEND_MESSAGE_SUCCESS && it.seq > 0 } }
        return chat.messages.first { it.content == text }
    }

    @Test
    fun switchTheLanguageFromTheLabelThenReopenInIt() {
        gateway.setLanguages("""[{"code": "en", "name": "English", "text": "English"},
            {"code": "ja", "name": "日本語", "text": "Japanese"}, {"code": "fr", "name": "Français", "text": "French"}]""")
        var chat = openChat("lang-switch")
        // The label shows the language code, not its name.
        waitFor { chat.binding.tvSwitchLanguage.text == "en" }

        chat.binding.layoutLanguage.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.recyclerView)!!
        // All three languages must be laid out before the choice is searched for.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); list.childCount == 3 }
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.radioButton)!! }
            .first { it.text == "日本語" }.performClick()
        dialog.findViewById<View>(R.id.tv_determine)!!.performClick()
        waitFor { gateway.language(chatId!!) == "ja" }
        waitFor { chat.binding.tvSwitchLanguage.text == "ja" }

        leave()
        chat = openChat("lang-switch")
        // The reopened chat shows the language kept from before.
        waitFor { chat.binding.tvSwitchLanguage.text == "ja" }
    }

    @Test
    fun theSessionEndsThenWritingAgainBuildsANewOne() {
        val chat = openChat("session-end")
        // The id is taken before the session ends and reused afterwards.
        val chatId = chatId!!
        gateway.finish(chatId)
        waitFor { chat.messages.any { it.msg_type == 13 } }
        val notice = row(chat, chat.messages.first { it.msg_type == 13 })
        assertEquals(chat.getString(R.string.star_endOfSession), notice.findViewById<TextView>(R.id.txt_system)!!.text.toString())

        val again = send(chat, "One more question")
        // The new text is stored under the chat id taken before the end, with the seq the chat
        // received.
        assertTrue(gateway.messages(chatId).any { it.get("content").asString == "One more question" && it.get("seq").asLong == again.seq })
        // The new session is served by the robot again.
        waitFor { chat.messages.any { it.seq > again.seq && it.content.orEmpty().contains("I could not find an answer") } }
    }

    @Test
    fun transferToAHumanThenTheAgentServesAndTheRobotStops() {
        val chat = openChat("transfer")
        val service = chat.binding.inService
        // The transfer button shows only when the service bar is visible.
        waitFor { service.layoutService.visibility == View.VISIBLE && service.tvManualCustomerService.visibility == View.VISIBLE }
        assertEquals("Transfer to human", service.tvManualCustomerService.text.toString())

        service.tvManualCustomerService.performClick()
        waitFor { chat.messages.any { it.msg_type == 13 } }
        val joined = row(chat, chat.messages.first { it.msg_type == 13 })
        assertEquals(chat.getString(R.string.star_xWillBeAtYourService, "Agent 1"), joined.findViewById<TextView>(R.id.txt_system)!!.text.toString())
        // After the agent joins, the transfer button hides and the bar offers rating instead.
        waitFor { service.tvManualCustomerService.visibility == View.GONE && service.tvServiceEvaluation.text == "Rate the service" }

        val question = send(chat, "Where is my refund?")
        // At this point the question is the last message stored for the chat.
        assertEquals(question.seq, gateway.messages(chatId!!).last().get("seq").asLong)
    }

    @Test
    fun offlineMessagesArePulledWhenTheConnectionComesBack() {
        val chat = openChat("offline")
        // The clock moves on while waiting: the socket reconnects after a delay.
        clockStep = Duration.ofMillis(20)
        val chatId = chatId!!
        // Both messages are posted while the connection is down, so they can arrive only through
        // the pull after reconnecting.
        gateway.dropConnections()
        val first = gateway.postAgentMessage(chatId, "Are you still there?")
        val second = gateway.postAgentMessage(chatId, "Your refund is on its way")
        waitFor { chat.messages.map { it.seq }.containsAll(listOf(first, second)) }
        assertEquals("Your refund is on its way", chat.messages.first { it.seq == second }.content)
        // The chat acknowledges up to at least the second message's seq.
        waitFor { gateway.ackedSeq(chatId) >= second }
    }

    @Test
    fun readReceiptsGoBothWays() {
        val chat = openChat("receipts")
        val chatId = chatId!!
        val seq = gateway.postAgentMessage(chatId, "Can you send me the order number?")
        waitFor { chat.messages.any { it.seq == seq } }
        // The read receipt is sent only after the main looper has run, so it is idled while
        // waiting.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); gateway.readSeq(chatId) >= seq }

        val mine = send(chat, "It is 7731")
        gateway.agentRead(chatId, mine.seq)
        // read_num is polled on the same Message object, so the receipt must update that object in
        // place.
        waitFor { mine.read_num == 1 }
        val tick = row(chat, mine).findViewById<ImageView>(R.id.img_status)!!
        waitFor { tick.visibility == View.VISIBLE && shadowOf(tick.drawable).createdFromResId == R.mipmap.star_ic_cb_1 }
    }

    @Test
    fun scrollingUpLoadsTheEarlierPage() {
        var chat = openChat("paging")
        val chatId = chatId!!
        // The chat is left before the 40 messages are posted, so they come back as history when it
        // reopens.
        leave()
        for (i in 1..40) gateway.postAgentMessage(chatId, "Update $i")
        chat = openChat("paging")
        // This opening's welcome may come before the page of records: the page is waited for too.
        waitFor { chat.messages.any { it.content == "Update 40" } }
        val shown = chat.messages.size
        val top = chat.messages[0].seq
        assertTrue(chat.binding.swipeRefreshLayout.isEnabled)
        // onRefresh is called directly, the same call a pull on swipeRefreshLayout makes.
        chat.onRefresh()
        waitFor { chat.messages.size > shown }
        assertTrue(chat.messages[0].seq < top)
        // Earlier records are added on top, and the list stays in ascending seq order.
        assertEquals(chat.messages.map { it.seq }.sorted(), chat.messages.map { it.seq })
        // The chat's first message is on top: there is nothing earlier to pull.
        assertEquals(1L, chat.messages[0].seq)
        // Once seq 1 is shown, refreshing is turned off.
        assertTrue(!chat.binding.swipeRefreshLayout.isEnabled)
    }

    @Test
    fun theAgentChangingTheComplaintsLanguageSwitchesTheLabel() {
        val chat = openChat("lang-agent")
        waitFor { chat.binding.tvSwitchLanguage.text == "en" }
        gateway.agentLanguage(chatId!!, "fr")
        waitFor { chat.binding.tvSwitchLanguage.text == "fr" }
    }

    @Test
    fun theAgentAskingForALanguageOpensTheChoice() {
        openChat("lang-ask")
        // Signal 10 with complaint_lang_change opens the language choice; its confirm button
        // identifies the dialog.
        gateway.agentSignal(chatId!!, 10, "complaint_lang_change")
        waitFor { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.tv_determine) != null } == true }
    }

    @Test
    fun reopeningAfterTheEndBuildsTheNewSessionBeforeTheFirstText() {
        var chat = openChat("session-reopen")
        gateway.finish(chatId!!)
        // The end of the session sets need_build_new_custom.
        waitFor { StarChatUtil.getInstance().need_build_new_custom }
        leave()
        chat = openChat("session-reopen")
        // Reopening clears the flag before any text is sent.
        assertTrue(!StarChatUtil.getInstance().need_build_new_custom)
        val text = send(chat, "Back again")
        assertTrue(gateway.messages(chatId!!).any { it.get("seq").asLong == text.seq })
    }

    /** The list row that shows the message, scrolled into view. */
    private fun row(chat: NewChatActivity, message: Message): View {
        val position = chat.messages.indexOf(message)
        val list = chat.binding.recyclerView
        list.scrollToPosition(position)
        fun holder() = list.findViewHolderForAdapterPosition(position)?.takeIf { it.itemViewType == list.adapter!!.getItemViewType(position) }
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); holder() != null }
        return holder()!!.itemView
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
