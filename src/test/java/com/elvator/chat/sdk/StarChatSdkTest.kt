package com.elvator.chat.sdk

import android.app.Application
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.MultiLinkUtils
import com.star.sdk.network.tools.NConstant
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StarChatSdkTest {

    @Test
    fun initApplicationSetsUpTheChatSdkOnce() {
        // MainApplication.onCreate has called initApplication (in this sandbox, maybe for an
        // earlier test's application); a later call keeps the first.
        val app = ChatApplication.INSTANT
        assertNotNull(app)
        StarChatSdk.initApplication(Application())

        assertSame(app, ChatApplication.INSTANT)
        assertSame(app, NConstant.application)
        assertEquals("4.18.0", NConstant.sdkVersion)
    }

    @Test
    fun routeProbeMovesToTheReachableGatewayAndRemembersIt() {
        val app = RuntimeEnvironment.getApplication() as Application
        val down = ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/" }
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/ping") { ex ->
            val answer = """{"code":20000,"data":{"IP":"127.0.0.1","Pong":1}}""".toByteArray()
            ex.sendResponseHeaders(200, answer.size.toLong())
            ex.responseBody.use { it.write(answer) }
        }
        server.start()
        val up = "http://127.0.0.1:${server.address.port}/"
        fun useRoutes() {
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
            assertEquals("b/im", MConstant.SOCKET_BASE_URLS[0])
        } finally {
            server.stop(0)
        }

        useRoutes()
        MultiLinkUtils.starTest(app)
        assertEquals(up, NConstant.BASE_URL)
    }
}
