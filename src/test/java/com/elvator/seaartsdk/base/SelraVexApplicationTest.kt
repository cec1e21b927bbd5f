package com.elvator.seaartsdk.base

import android.app.Application
import com.elvator.seaartsdk.R
import com.elvator.seaartsdk.bean.UploadImageByPreSignRequestBean
import com.elvator.seaartsdk.vm.BaseViewModel
import com.star.sdk.net.net.body
import com.star.sdk.net.net.fetchRequest
import com.star.sdk.net.tools.NConstant
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SelraVexApplicationTest {

    @Test
    fun initLetsTheSdkCallItsBackendAndExplainFailures() {
        val app = RuntimeEnvironment.getApplication() as Application
        val seen = mutableListOf<String>()
        // Port 0 has the system pick a free port; the real one is read back from server.address
        // once the server is bound.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            seen += "${ex.requestMethod} ${ex.requestURI.path} ${ex.requestHeaders.getFirst("Xh-Sdk-Version")} " +
                ex.requestBody.readBytes().decodeToString()
            // The canned reply's status code 10000 and file_id "f1" are what the assertions below
            // read back from the parsed answer.
            val answer = """{"status":{"code":10000,"msg":"ok"},"data":{"file_id":"f1","pre_sign":"http://127.0.0.1/put","url":"u"}}"""
                .toByteArray()
            ex.sendResponseHeaders(200, answer.size.toLong())
            ex.responseBody.use { it.write(answer) }
        }
        server.start()

        SelraVexApplication.init(app)
        // The client is pointed at the local server here; its port is only known after start.
        NConstant.BASE_URL = "http://127.0.0.1:${server.address.port}"
        val api = BaseViewModel().netWorkApi
        val request = UploadImageByPreSignRequestBean(category = 3, file_name = "a.png", file_size = 3).apply { init() }

        val answer = runBlocking { fetchRequest { api.uploadImageByPreSign(request.body(false)) } }
        assertEquals(10000, answer.status?.code)
        assertEquals("f1", answer.data?.file_id)
        assertEquals(1, seen.size)
        // The request must carry the Xh-Sdk-Version header with 1.2.1, and the JSON body follows
        // the path and the header.
        assertTrue(seen[0], seen[0].startsWith("POST /api/v1/resource/uploadImageByPreSign 1.2.1 "))
        assertTrue(seen[0], seen[0].contains("\"content_type\":\"image/png\""))

        // With the server stopped, the same call comes back as a status of -100 with the
        // connection-error string. fetchRequest does not throw.
        server.stop(0)
        val failed = runBlocking { fetchRequest { api.uploadImageByPreSign(request.body(false)) } }
        assertEquals(-100, failed.status?.code)
        assertEquals(app.getString(R.string.star_net_connectionError), failed.status?.msg)
    }
}
