package com.elvator.chat.sdk

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.util.Base64
import ai.selravex.MainActivity
import com.elvator.chat.gateway.ChatGateway
import com.elvator.chat.sdk.bean.CusRequestBean
import com.elvator.chat.sdk.bean.CusResult
import com.elvator.chat.sdk.bean.GameInfoBean
import com.elvator.chat.sdk.bean.LoginCustomerResult
import com.elvator.chat.sdk.common.listener.QueryUnreadMessageListener
import com.elvator.chat.sdk.common.tools.JumpUtils
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.listener.ReceiveMessageListener
import com.elvator.chat.sdk.socket.SocketHelp
import com.elvator.chat.sdk.socket.SocketUtil
import com.elvator.chat.sdk.socket.StarSocketClient
import com.elvator.chat.sdk.utils.ClientConfigUtils
import com.elvator.chat.sdk.utils.SharedPreferencesUtil
import com.star.sdk.data.collector.ClientConfigAsset
import com.star.sdk.network.tools.NConstant
import java.net.URI
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The chat SDK as its caller uses it (StarChatManagement from the running app), on the local chat
 * gateway. The SDK keeps its socket route and manager for the process, so this class has a sandbox
 * of its own and one gateway for all its tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.elvator.chat.sdk.socket"])
class StarChatManagementTest {
    private lateinit var app: Application
    private lateinit var activity: Activity
    private lateinit var manager: StarChatManagement

    @Before
    fun startTheAppOnTheGateway() {
        app = RuntimeEnvironment.getApplication()
        // Every route list holds the one gateway, so whichever route the SDK picks reaches it.
        ClientConfigAsset.put(app, mapOf("im_gateway" to listOf(gateway.url()), "open_gateway" to listOf(gateway.url()),
            "socket_urls" to listOf(gateway.socketUrl())))
        // This runs after put, so the config that is read has these routes.
        ClientConfigUtils.initConfig(app)
        // This runs before the activity is built, so getInstance makes the singletons on this
        // test's application.
        newProcess()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        manager = StarChatManagement.getInstance(activity)!!
        MConstant.LANGUAGE_CODE = "en"
    }

    @After
    fun closeTheSocket() {
        // The gateway is shared by every test in the class, so no socket may outlive its test.
        SocketUtil.getInstance(app).closeConnect(true)
    }

    /**
     * Robolectric gives each test a new application, while the SDK keeps the first one in its
     * singletons as a process keeps it: each test starts the SDK as a new process would.
     */
    private fun newProcess() {
        for ((type, field) in listOf(StarChatManagement::class.java to "instance", SocketUtil::class.java to "instance",
            com.elvator.chat.sdk.database.IMDataBase::class.java to "sqliteDB")) {
            // Static fields: with them null, the next getInstance builds anew.
            type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        ChatApplication.INSTANT = app
        NConstant.application = app
        // These are cleared so that a token, login or entry list from an earlier test cannot
        // satisfy this test's waits.
        NConstant.TOKEN = null
        MConstant.rqLoginBean = null
        MConstant.cusResultBean = null
        JumpUtils.entryConfigList = null
    }

    private fun player(id: String, head: String? = null) {
        // The first id becomes the account_id of device uploads, e.g. "sdk-gamer-5" for player
        // gamer-5.
        StarCustomerManage.getInstance()!!.gameInfoBean = GameInfoBean("sdk-$id", "cp-$id", id, nickName = "Ann", headBase64 = head)
        MConstant.PLAYER_ID = id
    }

    private fun sdkInit() {
        var code: Int? = null
        manager.viewModel.init(app.packageName) { c, _ -> code = c }
        waitFor { code != null }
        // 20000 is the code of a successful init; anything else means the SDK was not set up.
        assertEquals(20000, code)
    }

    private fun login(request: CusRequestBean): CusResult? {
        var result: CusResult? = null
        var answered = false
        // A failed login answers null, so a separate flag marks the answer. Waiting on the result
        // alone would hang until the timeout.
        manager.loginSession(request) { result = it; answered = true }
        waitFor { answered }
        return result
    }

    @Test
    fun sdkInitSetsTheTokenAndAppKeyAndARejectedTokenIsRefreshed() {
        sdkInit()
        assertTrue(gateway.isAuthToken(NConstant.AUTH_TOKEN))
        assertNotNull(NConstant.APP_KEY)
        assertEquals(NConstant.APP_KEY, MConstant.APP_KEY)
        waitFor { manager.viewModel.liveDataAppConfig.value != null }
        assertEquals(10240, MConstant.appConfigBean!!.max_media_size)

        // What the 12-hour timer runs: a new token replaces the current one.
        val first = NConstant.AUTH_TOKEN
        manager.viewModel.refreshAuthToken()
        waitFor { NConstant.AUTH_TOKEN != first }
        assertTrue(gateway.isAuthToken(NConstant.AUTH_TOKEN))
        assertFalse(gateway.isAuthToken(first))

        // A call with a stale token fails, and the token error starts a refresh.
        val current = NConstant.AUTH_TOKEN
        // The stale token is set only for this call and then put back, so later steps use the
        // valid one.
        NConstant.AUTH_TOKEN = first
        manager.customEntryConfig()
        waitFor { gateway.rejectedRefreshes() > 0 }
        NConstant.AUTH_TOKEN = current
    }

    @Test
    fun loginSessionForAGamerAGuestAndAFailure() {
        sdkInit()
        val picture = byteArrayOf(-1, -40, -1, -32, 1, 2, 3)
        player("gamer-1", Base64.encodeToString(picture, Base64.NO_WRAP))
        val gamer = login(StarCustomerManage.getInstance()!!.gameInfoBean.getLoginRqBean(app))!!
        assertEquals(gamer.token, NConstant.TOKEN)
        assertEquals("gamer", MConstant.rqLoginBean!!.type)
        assertEquals("Ann", MConstant.cusResultBean!!.name)
        // The head picture goes up once and the session's head becomes its URL.
        waitFor { MConstant.cusResultBean!!.head?.startsWith(gateway.url()) == true }
        // The head URL is fetched and its bytes compared, so the upload stored exactly the picture
        // that was sent.
        assertTrue(okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(MConstant.cusResultBean!!.head!!).build())
            .execute().use { it.body!!.bytes().contentEquals(picture) })

        // An empty GameInfoBean yields a guest login request.
        StarCustomerManage.getInstance()!!.gameInfoBean = GameInfoBean()
        val guest = login(StarCustomerManage.getInstance()!!.gameInfoBean.getLoginRqBean(app))!!
        // The guest session id is stored on the device, and the next guest login reuses it.
        assertEquals(guest.session_id, SharedPreferencesUtil.getGuestSessionInfo(app))
        assertNotEquals(gamer.session_id, guest.session_id)
        val again = login(StarCustomerManage.getInstance()!!.gameInfoBean.getLoginRqBean(app))!!
        assertEquals(guest.session_id, again.session_id)

        // A gamer request with no ids fails with null. The token stays the one from the last good
        // login.
        assertNull(login(CusRequestBean(type = "gamer")))
        assertEquals(again.token, NConstant.TOKEN)
    }

    @Test
    fun activateCustomerJoinsTheSocketAndAMessageFromTheAgentArrivesAndIsAcked() {
        sdkInit()
        player("gamer-2")
        var session: CusResult? = null
        var customer: LoginCustomerResult? = null
        manager.activateCustomer(activity) { login, chat -> session = login; customer = chat }
        waitFor { customer != null }
        // The callback can come before the socket has joined, so the gateway's session list is
        // waited on as well.
        waitFor { session!!.session_id in gateway.connectedSessions() }
        assertEquals(gateway.chatOf(session!!.session_id), customer!!.chat_id)

        // The caller shows the chat as the chat screen does, and the agent writes.
        val received = CopyOnWriteArrayList<Message>()
        // With this chat id set, the socket delivers and acks this chat's messages. Without it
        // they stay unacked.
        SocketUtil.getInstance(app).setChatID(customer!!.chat_id)
        StarChatUtil.getInstance().registerReceiveMessageListener(ReceiveMessageListener { it?.let(received::add) })
        val seq = gateway.postAgentMessage(customer!!.chat_id, "Hello from the agent")
        waitFor { received.any { it.content == "Hello from the agent" } }
        // The seq the gateway assigned reaches the message unchanged.
        assertEquals(seq, received.first { it.content == "Hello from the agent" }.seq)
        waitFor { gateway.ackedSeq(customer!!.chat_id) == seq }
    }

    @Test
    fun aKickEndsTheSocketForGoodAndAReconnectPullsWhatWasNotAcked() {
        sdkInit()
        player("gamer-6")
        var session: CusResult? = null
        var customer: LoginCustomerResult? = null
        manager.activateCustomer(activity) { login, chat -> session = login; customer = chat }
        waitFor { customer != null }
        // No chat is shown yet, so the socket leaves the agent's message unread and unacked.
        val seq = gateway.postAgentMessage(customer!!.chat_id, "Are you there?")
        val offline = CopyOnWriteArrayList<Pair<String, Long>>()
        // The listener is registered before the reconnect, so the pull that the reconnect makes is
        // seen.
        StarChatUtil.getInstance().registerOfflineMessageListener { chatId, last -> offline.add(chatId to last) }
        SocketUtil.getInstance(app).setChatID(customer!!.chat_id)
        // The gateway still holds the unacked message, so activating again reports its chat and
        // seq as offline.
        SocketUtil.getInstance(app).closeConnect(true)
        customer = null
        manager.activateCustomer(activity) { _, chat -> customer = chat }
        waitFor { customer != null && offline.isNotEmpty() }
        assertEquals(listOf(customer!!.chat_id to seq), offline)

        gateway.kick(session!!.session_id)
        // Both sides are checked, since either the SDK's flag or the gateway's list can lag behind
        // the other.
        waitFor { SocketUtil.getInstance(app).isCompletelyOffSocket && session!!.session_id !in gateway.connectedSessions() }
        // The SDK does not come back on another route (that would be after 1 s).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        Thread.sleep(300)
        assertFalse(session!!.session_id in gateway.connectedSessions())
    }

    @Test
    fun aHeartbeatAnsweredWhileItIsSentStopsItsTimeout() {
        val socket = SocketUtil.getInstance(app)
        // The helper is static, so the field is read with no instance.
        val help = SocketUtil::class.java.getDeclaredField("help").apply { isAccessible = true }.get(null) as SocketHelp
        // A gateway that answers at once: the reply is read before the send returns.
        socket.client = object : StarSocketClient(URI.create(gateway.socketUrl())) {
            override fun isOpen() = true
            override fun isClosed() = false
            override fun send(data: ByteArray) = help.msgAnalysis(ByteBuffer.wrap("""{"type":1}""".toByteArray()))
        }
        socket.sendHeartBeat()
        shadowOf(Looper.getMainLooper()).idle()
        // This is cleared so the teardown's close does not go to this client.
        socket.client = null
        assertNull(SocketHelp::class.java.getDeclaredField("timer").apply { isAccessible = true }.get(help))
    }

    @Test
    fun historyPagesTheChatsRecordsFromTheNewest() {
        sdkInit()
        player("gamer-7")
        var customer: LoginCustomerResult? = null
        manager.activateCustomer(activity) { _, chat -> customer = chat }
        waitFor { customer != null }
        val chatId = customer!!.chat_id
        // Posts m1 to m25. The asserts take their seqs as 1 to 25.
        repeat(25) { gateway.postAgentMessage(chatId, "m${it + 1}") }

        val model = manager.viewModel
        // A page of 10 at or below lastSeq 25: seqs 16 to 25, oldest first.
        model.getHistoryMessages(app, chatId, 0, pageSize = 10, lastSeq = 25)
        waitFor { model.liveDataMsgList.value != null }
        assertEquals((16L..25L).toList(), model.liveDataMsgList.value!!.map { it.seq })
        assertEquals("m25", model.liveDataMsgList.value!!.last().content)

        // The next page starts below the oldest shown; the ten shown are now stored on the device.
        model.liveDataMsgList.value = null
        // lastSeq 15 is just below the oldest shown (16), so this page is 6 to 15.
        model.getHistoryMessages(app, chatId, 10, pageSize = 10, lastSeq = 15)
        waitFor { model.liveDataMsgList.value != null }
        assertEquals((6L..15L).toList(), model.liveDataMsgList.value!!.map { it.seq })
    }

    @Test
    fun unreadCountForAGamerAGuestAndAFailedLogin() {
        sdkInit()
        player("gamer-3")
        val counts = CopyOnWriteArrayList<Int>()
        manager.setQueryUnreadMessageListener(QueryUnreadMessageListener { counts.add(it) })
        var customer: LoginCustomerResult? = null
        manager.activateCustomer(activity) { _, chat -> customer = chat }
        waitFor { customer != null }
        gateway.postAgentMessage(customer!!.chat_id, "one")
        gateway.postAgentMessage(customer!!.chat_id, "two")

        manager.queryUnreadMessageNumber(StarCustomerManage.getInstance()!!.gameInfoBean.getLoginRqBean(app))
        waitFor { counts.size == 1 }
        assertEquals(2, counts[0])

        manager.queryUnreadMessageNumber(GameInfoBean().getLoginRqBean(app))
        // There is no wait: for a guest the count 0 is reported before the call returns.
        assertEquals(0, counts[1])

        // Without a token the query fails, and the failure is reported as -1.
        NConstant.TOKEN = null
        manager.queryUnreadMessageNumber(CusRequestBean(type = "gamer"))
        waitFor { counts.size == 3 }
        assertEquals(-1, counts[2])
    }

    @Test
    fun entryConfigAndJumpToEntryStartEachTarget() {
        sdkInit()
        player("gamer-4")
        // One entry of each type 0 to 5. The jumps below check the screen and extras that each
        // type opens.
        gateway.setEntries("""[
            {"entry_code": "site", "type": 0, "url": "https://help.example/start"},
            {"entry_code": "faq", "type": 1, "show_customer": 1},
            {"entry_code": "question", "type": 2, "data_id": 21},
            {"entry_code": "category", "type": 3, "data_id": 2},
            {"entry_code": "chat", "type": 4},
            {"entry_code": "form", "type": 5, "url": "https://forms.example/f?id=7"}]""")
        manager.customEntryConfig()
        waitFor { JumpUtils.entryConfigList != null }
        assertEquals(6, JumpUtils.entryConfigList!!.items!!.size)

        val started = shadowOf(app)
        fun jump(code: String): android.content.Intent {
            manager.jumpToEntry(code)
            var intent: android.content.Intent? = null
            // nextStartedActivity removes the intent it returns, so each jump reads only its own.
            waitFor { started.nextStartedActivity?.also { intent = it } != null }
            return intent!!
        }
        jump("site").let {
            assertEquals("com.elvator.chat.sdk.common.page.PublicWebActivity", it.component!!.className)
            assertEquals("https://help.example/start", it.getStringExtra("url"))
        }
        jump("faq").let {
            assertEquals("com.elvator.chat.sdk.activity.faq.FaqListActivity", it.component!!.className)
            assertTrue(it.getBooleanExtra("isShowCustomer", false))
        }
        jump("question").let {
            assertEquals("com.elvator.chat.sdk.activity.faq.FaqDetailsActivity", it.component!!.className)
            assertEquals(21, it.getIntExtra("faqId", 0))
        }
        jump("category").let {
            assertEquals(2, it.getIntExtra("categoryId", 0))
            assertEquals(3, it.getIntExtra("jumpType", 0))
        }
        assertEquals("chat", jump("chat").getStringExtra("entryCode"))
        // A form URL gets "&source=entry" added to its query.
        assertEquals("https://forms.example/f?id=7&source=entry", jump("form").getStringExtra("url"))
        // "Online" and "GameFAQ" are not in the configured list but still open screens, and the
        // gateway counts one click for each.
        assertEquals("com.elvator.chat.sdk.activity.chat.NewChatActivity", jump("Online").component!!.className)
        assertEquals("com.elvator.chat.sdk.activity.faq.FaqListActivity", jump("GameFAQ").component!!.className)
        waitFor { gateway.entryClicks("Online") == 1 && gateway.entryClicks("GameFAQ") == 1 }

        // A code the cached config lacks is asked for on its own.
        JumpUtils.entryConfigList = null
        assertEquals(21, jump("question").getIntExtra("faqId", 0))
    }

    @Test
    fun jumpToEntryTakesAnEntryWrittenInlineAndTellsOfAnUnknownCode() {
        sdkInit()
        manager.jumpToEntry("""{"entry_code": "inline", "type": 3, "data_id": 8}""")
        // An inline entry starts its screen at once, without asking the gateway.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(8, intent.getIntExtra("categoryId", 0))

        manager.jumpToEntry("nowhere")
        waitFor { ShadowToast.getLatestToast() != null }
        val text = ShadowToast.getLatestToast().view!!.findViewById<android.widget.TextView>(R.id.toastText)!!.text
        assertEquals("Cannot find the entrance nowhere", text.toString())
        // An unknown code only shows the toast; no screen starts.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun deviceInfoGoesUpOncePerGamer() {
        sdkInit()
        player("gamer-5")
        manager.uploadDeviceInfo()
        waitFor { gateway.deviceUploads().any { it.get("player_id")?.asString == "gamer-5" } }
        val upload = gateway.deviceUploads().first { it.get("player_id")?.asString == "gamer-5" }
        assertEquals("sdk-gamer-5", upload.get("account_id").asString)
        assertTrue(upload.getAsJsonObject("clientDeviceInfoData").has("device"))
        val before = gateway.deviceUploads().size

        // A second upload for the same gamer sends nothing. Idle, sleep and idle again give a
        // stray upload time to arrive before the count is compared.
        manager.uploadDeviceInfo()
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(before, gateway.deviceUploads().size)

        manager.onDestroy()
        // onDestroy leaves the login status at 1.
        waitFor { manager.viewModel.liveDataCustomerLoinStatus.value == 1 }
    }

    /** Runs the main looper, the app's clock going as the real one, until the condition holds (10 s at most). */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            // Advancing the looper clock by as much as the real sleep keeps delayed posts firing
            // about when they would on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    companion object {
        /**
         * The gateway starts on first use, and its certificate is trusted before any test
         * connects. It is stopped once, after the class.
         */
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
