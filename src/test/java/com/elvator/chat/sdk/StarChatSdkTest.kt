package com.elvator.chat.sdk

import android.app.Application
import android.os.Looper
import com.elvator.chat.gateway.ChatGateway
import com.elvator.chat.sdk.bean.GameInfoBean
import com.elvator.chat.sdk.bean.SdkInitResponseBean
import com.elvator.chat.sdk.utils.ClientConfigUtils
import com.elvator.chat.sdk.vm.BaseViewModel
import com.elvator.chat.sdk.vm.FaqViewModel
import com.elvator.chat.sdk.socket.SocketClientListener
import com.elvator.chat.sdk.socket.StarWebSocketClient
import com.star.sdk.data.collector.ClientConfigAsset
import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.body
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.MultiLinkUtils
import com.star.sdk.network.tools.NConstant
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URI
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.java_websocket.handshake.ServerHandshake
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StarChatSdkTest {

    @Test
    fun initApplicationSetsUpTheChatSdkOnce() {
        // MainApplication.onCreate has called initApplication (in this sandbox, maybe for an
        // earlier test's application); a later call keeps the first.
        val app = ChatApplication.INSTANT
        assertNotNull(app)
        // A fresh Application is passed. The asserts below require it to be ignored.
        StarChatSdk.initApplication(Application())

        assertSame(app, ChatApplication.INSTANT)
        assertSame(app, NConstant.application)
        assertEquals("4.18.0", NConstant.sdkVersion)
    }

    @Test
    fun routeProbeMovesToTheReachableGatewayAndRemembersIt() {
        val app = RuntimeEnvironment.getApplication() as Application
        // The port comes from a socket that is closed at once, so nothing listens there and this
        // route refuses connections.
        val down = ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/" }
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // /ping answers as a reachable gateway does.
        server.createContext("/ping") { ex ->
            val answer = """{"code":20000,"data":{"IP":"127.0.0.1","Pong":1}}""".toByteArray()
            ex.sendResponseHeaders(200, answer.size.toLong())
            ex.responseBody.use { it.write(answer) }
        }
        server.start()
        val up = "http://127.0.0.1:${server.address.port}/"
        fun useRoutes() {
            // Each list puts the unreachable route first, and the current route starts on it, so
            // the probe has to move.
            NConstant.BASE_URLS = arrayOf(down, up)
            NConstant.OPEN_GATEWAY_BASE_URLS = arrayOf("${down}open/", "${up}open/")
            MConstant.SOCKET_BASE_URLS = arrayOf("a/im", "b/im")
            NConstant.BASE_URL = down
        }
        try {
            useRoutes()
            MultiLinkUtils.starTest(app)
            val deadline = System.currentTimeMillis() + 10_000
            while (NConstant.BASE_URL != up && System.currentTimeMillis() < deadline) Thread.sleep(20)
            assertEquals(up, NConstant.BASE_URL)
            assertEquals("${up}open/", NConstant.OPEN_GATEWAY_BASE_URL)
            // The socket route at the same index as the reachable gateway moves to the front.
            assertEquals("b/im", MConstant.SOCKET_BASE_URLS[0])
        } finally {
            server.stop(0)
        }

        useRoutes()
        // With the server stopped, the probe keeps the remembered route at once; the assert does
        // not wait.
        MultiLinkUtils.starTest(app)
        assertEquals(up, NConstant.BASE_URL)
    }

    @Test
    fun tokenRefreshReplacesTheSdkTokenAndRecoversFromARejectedOne() {
        val gateway = startGateway()
        try {
            val first = NConstant.AUTH_TOKEN!!
            // The refresh sends the current AUTH_TOKEN, so the first one becomes invalid.
            BaseViewModel().refreshAuthToken()
            waitFor { NConstant.AUTH_TOKEN != first }
            assertTrue(gateway.isAuthToken(NConstant.AUTH_TOKEN))
            assertFalse(gateway.isAuthToken(first))

            // A rejected refresh frees the view model for a new try (refreshes while one is
            // running are dropped).
            val model = BaseViewModel()
            val good = NConstant.AUTH_TOKEN
            NConstant.AUTH_TOKEN = first
            model.refreshAuthToken()
            waitFor { gateway.rejectedRefreshes() >= 1 }
            // The rejected refresh starts no other refresh by itself.
            repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            assertEquals(1, gateway.rejectedRefreshes())
            NConstant.AUTH_TOKEN = good
            // Each round asks for a refresh again and returns false, so calls keep coming until
            // the token changes. Calls made while a refresh runs are dropped.
            waitFor { NConstant.AUTH_TOKEN != good || run { model.refreshAuthToken(); false } }
            assertTrue(gateway.isAuthToken(NConstant.AUTH_TOKEN))
            assertFalse(gateway.isAuthToken(good))
        } finally {
            gateway.stop()
        }
    }

    @Test
    fun faqListSearchMarksAndAiAnswerForThePlayer() {
        val gateway = startGateway()
        try {
            StarCustomerManage.getInstance()!!.gameInfoBean = GameInfoBean("sdk-1", "cp-1", "player-1")
            MConstant.PLAYER_ID = "player-1"
            val model = FaqViewModel()

            model.getFaqListData()
            waitFor { model.liveDataFaqList.value != null }
            assertEquals(listOf("Account" to 1, "Payment" to 1, "Events" to 0), model.liveDataFaqList.value!!.map { it.name to it.is_have })
            assertEquals("Search questions", model.liveDataNavMsg.value!!.first { it.msg_type == 8 }.msg)

            model.faqCustomerCategory(1)
            waitFor { model.liveDataCategory.value != null }
            assertEquals(listOf("Login"), model.liveDataCategory.value!!.category_iterms!!.map { it.name })

            model.faqSearch("REFUND")
            waitFor { model.liveDataFaqSearchList.value != null }
            assertEquals(listOf(21), model.liveDataFaqSearchList.value!!.map { it.id })

            model.updateFaqStatus(21, 1)
            waitFor { model.liveResponseData.value != null }
            assertTrue(model.liveResponseData.value!!.isSuccess)
            assertEquals(1, gateway.faqStatus("player-1", 21))
            // An unknown FAQ id fails, and liveResponseData is replaced with the failed answer.
            model.updateFaqStatus(99, 1)
            waitFor { model.liveResponseData.value!!.isSuccess.not() }

            model.aiSearch("Can I get my money back as a refund?")
            waitFor { model.liveDataAiSearchResult.value != null }
            assertEquals("Refunds go through the store you paid in.", model.liveDataAiSearchResult.value!!.answer)
        } finally {
            gateway.stop()
        }
    }

    @Test
    fun gamerLoginSessionOpensTheChatSocketWithItsToken() {
        val app = RuntimeEnvironment.getApplication() as Application
        val gateway = startGateway()
        try {
            StarCustomerManage.getInstance()!!.gameInfoBean = GameInfoBean("sdk-1", "cp-1", "player-1", nickName = "Ann")
            val request = StarCustomerManage.getInstance()!!.gameInfoBean.getLoginRqBean(app)
            assertEquals("gamer", request.type)
            val api = BaseViewModel().netWorkApi
            val first = runBlocking { api.login(request.body(true)) }.data!!
            val again = runBlocking { api.login(request.body(true)) }.data!!
            // The same gamer logging in twice gets the same session.
            assertEquals(first.session_id, again.session_id)
            assertEquals("Ann", first.name)

            val events = LinkedBlockingQueue<String>()
            val listener = object : SocketClientListener {
                override fun onOpen(handShakeData: ServerHandshake, uuid: String) { events.add("open $uuid") }
                override fun onMessage(buffer: ByteBuffer, uuid: String) {}
                override fun onError(ex: Exception, uuid: String) { events.add("error $uuid") }
                override fun onClose(code: Int, reason: String, remote: Boolean, uuid: String) { events.add("close $uuid") }
            }
            val uri = URI(gateway.socketUrl() + "im")
            StarWebSocketClient.getSocketClient(uri, "u1", again.token, listener)
            // poll returns null after 10 s, and that fails the assert.
            assertEquals("open u1", events.poll(10, TimeUnit.SECONDS))
            // The gateway registers the connection just after its handshake answer.
            waitFor { gateway.connectedSessions() == listOf(first.session_id) }
        } finally {
            gateway.stop()
        }
    }

    /** The local gateway with the FAQ data file, the SDK pointed at it, and an sdk token from it. */
    private fun startGateway(): ChatGateway {
        val app = RuntimeEnvironment.getApplication() as Application
        val gateway = ChatGateway().setFaq(javaClass.getResource("faq.json")!!.readText()).start()
        InstalledCertificate.install(gateway.certificate())
        ClientConfigAsset.put(app, mapOf("im_gateway" to listOf(gateway.url()), "open_gateway" to listOf(gateway.url())))
        ClientConfigUtils.initConfig(app)
        val init: BaseResponse<SdkInitResponseBean> = runBlocking {
            // The token from this init becomes AUTH_TOKEN, so later calls in the test are
            // authorised.
            BaseViewModel().netWorkApiOpenGateway.init(mapOf("sdk_code" to app.packageName, "platform_ids" to listOf(9)).body(true))
        }
        NConstant.AUTH_TOKEN = init.data!!.token
        return gateway
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            // idle runs only what is due now, without moving the looper clock, so tasks posted
            // with a delay do not run here.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
