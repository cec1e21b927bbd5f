package com.elvator.chat.sdk.activity.chat

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import ai.selravex.MainActivity
import androidx.core.content.FileProvider
import com.elvator.chat.gateway.ChatGateway
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.InstalledCertificate
import com.elvator.chat.sdk.StarChatManagement
import com.elvator.chat.sdk.StarCustomerManage
import com.elvator.chat.sdk.adapter.chat.NewChatAdapter
import com.elvator.chat.sdk.bean.GameInfoBean
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.socket.SocketUtil
import com.elvator.chat.sdk.utils.ClientConfigUtils
import com.star.sdk.data.collector.ClientConfigAsset
import com.star.sdk.network.tools.NConstant
import com.star.sdk.picselection.permission.ApplyPermissionActivity
import java.io.File
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A picture message from the chat screen opened from the running app, on the local chat gateway:
 * picked from the gallery (the system picker's answer played by the test), put at the gateway's
 * pre-signed URL and sent with the file's URL. A sandbox of its own, as NewChatActivityTest has.
 */
@RunWith(RobolectricTestRunner::class)
// Its own sandbox (utils added): the SDK keeps its first gateway URL and socket route per process.
@Config(instrumentedPackages = ["com.elvator.chat.sdk.socket", "com.elvator.chat.sdk.activity.chat", "com.elvator.chat.sdk.utils"])
class ChatMediaTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun sendAPicturePickedFromTheGallery() {
        ClientConfigAsset.put(app, mapOf("im_gateway" to listOf(gateway.url()), "open_gateway" to listOf(gateway.url()),
            "socket_urls" to listOf(gateway.socketUrl())))
        ClientConfigUtils.initConfig(app)
        MConstant.LANGUAGE_CODE = "en"
        // As a new process of the app would: no manager, socket or database yet.
        for ((type, field) in listOf(StarChatManagement::class.java to "instance", SocketUtil::class.java to "instance",
            IMDataBase::class.java to "sqliteDB")) {
            type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        NConstant.TOKEN = null
        MConstant.rqLoginBean = null
        MConstant.cusResultBean = null
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var code: Int? = null
        StarChatManagement.getInstance(main)!!.viewModel.init(app.packageName) { c, _ -> code = c }
        waitFor { code != null }
        StarCustomerManage.getInstance()!!.gameInfoBean = GameInfoBean("sdk-media", "cp-media", "media", nickName = "Ann")
        MConstant.PLAYER_ID = "media"
        StarCustomerManage.getInstance()!!.jumpCustomerPage(main)
        val chat = Robolectric.buildActivity(NewChatActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val messages = (chat.binding.recyclerView.adapter as NewChatAdapter).data
        waitFor { messages.any { it.content == "Hello Ann, how can I help you?" } }
        val chatId = gateway.chatOf(MConstant.cusResultBean!!.session_id!!)

        chat.binding.imgPicture.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = Robolectric.buildActivity(ApplyPermissionActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()
        val picker = shadowOf(page).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.intent.action)
        val picked = File(app.getExternalFilesDir(null), "gallery/beach.png").apply {
            parentFile!!.mkdirs()
            outputStream().use { Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().setData(FileProvider.getUriForFile(app, "ai.selravex.fileprovider", picked)))

        waitFor { messages.any { it.image_url != null && it.msg_status == Constants.SEND_MESSAGE_SUCCESS } }
        val mine = messages.single { it.image_url != null }
        val (key, stored) = gateway.uploads().entries.single()
        assertArrayEquals(File(mine.image_path).readBytes(), stored)
        assertEquals(gateway.url() + "im/resource/file/" + key, mine.image_url)
        assertTrue(gateway.messages(chatId).any { it.get("content").asString.contains("src=\"${mine.image_url}\"") })
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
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
            SocketUtil.getInstance(RuntimeEnvironment.getApplication()).closeConnect(true)
        }
    }
}
