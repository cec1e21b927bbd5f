package com.elvator.chat.sdk.activity.chat

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ai.selravex.MainActivity
import com.elvator.chat.gateway.ChatGateway
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.InstalledCertificate
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.StarChatManagement
import com.elvator.chat.sdk.StarChatUtil
import com.elvator.chat.sdk.StarCustomerManage
import com.elvator.chat.sdk.adapter.chat.NewChatAdapter
import com.elvator.chat.sdk.bean.GameInfoBean
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.socket.SocketUtil
import com.elvator.chat.sdk.utils.ClientConfigUtils
import com.star.sdk.data.collector.ClientConfigAsset
import com.star.sdk.network.tools.NConstant
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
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
class NewChatSessionTest {
    private lateinit var app: Application
    private val screens = ArrayList<ActivityController<NewChatActivity>>()

    @Before
    fun startTheAppOnTheGateway() {
        app = RuntimeEnvironment.getApplication()
        ClientConfigAsset.put(app, mapOf("im_gateway" to listOf(gateway.url()), "open_gateway" to listOf(gateway.url()),
            "socket_urls" to listOf(gateway.socketUrl())))
        ClientConfigUtils.initConfig(app)
        MConstant.LANGUAGE_CODE = "en"
        // Each test starts as a new process of the app would: no manager, socket, database or session flag.
        for ((type, field) in listOf(StarChatManagement::class.java to "instance", SocketUtil::class.java to "instance",
            IMDataBase::class.java to "sqliteDB")) {
            type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        StarChatUtil.getInstance().need_build_new_custom = false
        NConstant.TOKEN = null
        MConstant.rqLoginBean = null
        MConstant.cusResultBean = null
    }

    /** The screens left (they unregister their listeners, as a closed screen does), then the socket. */
    @After
    fun closeTheScreensAndTheSocket() {
        screens.forEach { it.pause().stop().destroy() }
        SocketUtil.getInstance(app).closeConnect(true)
    }

    /** The app, the SDK initialised, a player set, and the chat screen opened from the app; waits for the welcome. */
    private fun openChat(player: String): NewChatActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val manager = StarChatManagement.getInstance(main)!!
        var code: Int? = null
        manager.viewModel.init(app.packageName) { c, _ -> code = c }
        waitFor { code != null }
        StarCustomerManage.getInstance()!!.gameInfoBean = GameInfoBean("sdk-$player", "cp-$player", player, nickName = "Ann")
        MConstant.PLAYER_ID = player
        StarCustomerManage.getInstance()!!.jumpCustomerPage(main)
        val screen = Robolectric.buildActivity(NewChatActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        screens.add(screen)
        val chat = screen.get()
        waitFor { chat.messages.any { it.content == "Hello Ann, how can I help you?" } }
        return chat
    }

    /** The player leaves the screen (it closes its socket). */
    private fun leave(chat: NewChatActivity) {
        screens.first { it.get() == chat }.also { screens.remove(it) }.pause().stop().destroy()
    }

    private val NewChatActivity.messages get() = (binding.recyclerView.adapter as NewChatAdapter).data
    private val chatId get() = gateway.chatOf(MConstant.cusResultBean!!.session_id!!)

    private fun send(chat: NewChatActivity, text: String): Message {
        chat.binding.editText.setText(text)
        chat.binding.tvSend.performClick()
        waitFor { chat.messages.any { it.content == text && it.msg_status == Constants.SEND_MESSAGE_SUCCESS && it.seq > 0 } }
        return chat.messages.first { it.content == text }
    }

    @Test
    fun switchTheLanguageFromTheLabelThenReopenInIt() {
        gateway.setLanguages("""[{"code": "en", "name": "English", "text": "English"},
            {"code": "ja", "name": "日本語", "text": "Japanese"}, {"code": "fr", "name": "Français", "text": "French"}]""")
        var chat = openChat("lang-switch")
        waitFor { chat.binding.tvSwitchLanguage.text == "en" }

        chat.binding.layoutLanguage.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.recyclerView)!!
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); list.childCount == 3 }
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.radioButton)!! }
            .first { it.text == "日本語" }.performClick()
        dialog.findViewById<View>(R.id.tv_determine)!!.performClick()
        waitFor { gateway.language(chatId!!) == "ja" }
        waitFor { chat.binding.tvSwitchLanguage.text == "ja" }

        leave(chat)
        chat = openChat("lang-switch")
        waitFor { chat.binding.tvSwitchLanguage.text == "ja" }
    }

    @Test
    fun theSessionEndsThenWritingAgainBuildsANewOne() {
        val chat = openChat("session-end")
        val chatId = chatId!!
        gateway.finish(chatId)
        waitFor { chat.messages.any { it.msg_type == 13 } }
        val notice = row(chat, chat.messages.first { it.msg_type == 13 })
        assertEquals(chat.getString(R.string.star_endOfSession), notice.findViewById<TextView>(R.id.txt_system)!!.text.toString())

        val again = send(chat, "One more question")
        assertTrue(gateway.messages(chatId).any { it.get("content").asString == "One more question" && it.get("seq").asLong == again.seq })
        // The new session is served by the robot again.
        waitFor { chat.messages.any { it.seq > again.seq && it.content.orEmpty().contains("I could not find an answer") } }
    }

    @Test
    fun transferToAHumanThenTheAgentServesAndTheRobotStops() {
        val chat = openChat("transfer")
        val service = chat.binding.inService
        waitFor { service.layoutService.visibility == View.VISIBLE && service.tvManualCustomerService.visibility == View.VISIBLE }
        assertEquals("Transfer to human", service.tvManualCustomerService.text.toString())

        service.tvManualCustomerService.performClick()
        waitFor { chat.messages.any { it.msg_type == 13 } }
        val joined = row(chat, chat.messages.first { it.msg_type == 13 })
        assertEquals(chat.getString(R.string.star_xWillBeAtYourService, "Agent 1"), joined.findViewById<TextView>(R.id.txt_system)!!.text.toString())
        waitFor { service.tvManualCustomerService.visibility == View.GONE && service.tvServiceEvaluation.text == "Rate the service" }

        val question = send(chat, "Where is my refund?")
        assertEquals(question.seq, gateway.messages(chatId!!).last().get("seq").asLong)
    }

    @Test
    fun offlineMessagesArePulledWhenTheConnectionComesBack() {
        val chat = openChat("offline")
        val chatId = chatId!!
        gateway.dropConnections()
        val first = gateway.postAgentMessage(chatId, "Are you still there?")
        val second = gateway.postAgentMessage(chatId, "Your refund is on its way")
        waitFor { chat.messages.map { it.seq }.containsAll(listOf(first, second)) }
        assertEquals("Your refund is on its way", chat.messages.first { it.seq == second }.content)
        waitFor { gateway.ackedSeq(chatId) >= second }
    }

    @Test
    fun readReceiptsGoBothWays() {
        val chat = openChat("receipts")
        val chatId = chatId!!
        val seq = gateway.postAgentMessage(chatId, "Can you send me the order number?")
        waitFor { chat.messages.any { it.seq == seq } }
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); gateway.readSeq(chatId) >= seq }

        val mine = send(chat, "It is 7731")
        gateway.agentRead(chatId, mine.seq)
        waitFor { mine.read_num == 1 }
        val tick = row(chat, mine).findViewById<ImageView>(R.id.img_status)!!
        waitFor { tick.visibility == View.VISIBLE && shadowOf(tick.drawable).createdFromResId == R.mipmap.star_ic_cb_1 }
    }

    @Test
    fun scrollingUpLoadsTheEarlierPage() {
        var chat = openChat("paging")
        val chatId = chatId!!
        leave(chat)
        for (i in 1..40) gateway.postAgentMessage(chatId, "Update $i")
        chat = openChat("paging")
        val shown = chat.messages.size
        val top = chat.messages[0].seq
        assertTrue(chat.binding.swipeRefreshLayout.isEnabled)
        chat.onRefresh()
        waitFor { chat.messages.size > shown }
        assertTrue(chat.messages[0].seq < top)
        assertEquals(chat.messages.map { it.seq }.sorted(), chat.messages.map { it.seq })
        // The chat's first message is on top: there is nothing earlier to pull.
        assertEquals(1L, chat.messages[0].seq)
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
        gateway.agentSignal(chatId!!, 10, "complaint_lang_change")
        waitFor { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.tv_determine) != null } == true }
    }

    @Test
    fun reopeningAfterTheEndBuildsTheNewSessionBeforeTheFirstText() {
        var chat = openChat("session-reopen")
        gateway.finish(chatId!!)
        waitFor { StarChatUtil.getInstance().need_build_new_custom }
        leave(chat)
        chat = openChat("session-reopen")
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

    /** Runs the main looper until the condition holds, failing after 10 s. */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            // The clock moves on too: the socket reconnects after a delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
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
