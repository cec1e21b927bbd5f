package com.elvator.chat.sdk.activity.chat

import android.app.Application
import android.os.Looper
import ai.selravex.MainActivity
import androidx.core.content.FileProvider
import com.elvator.chat.gateway.ChatGateway
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.StarChatManagement
import com.elvator.chat.sdk.StarChatUtil
import com.elvator.chat.sdk.StarCustomerManage
import com.elvator.chat.sdk.adapter.chat.NewChatAdapter
import com.elvator.chat.sdk.bean.GameInfoBean
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.socket.SocketUtil
import com.elvator.chat.sdk.utils.ClientConfigUtils
import com.star.sdk.data.collector.ClientConfigAsset
import com.star.sdk.network.tools.NConstant
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * The set-up the chat screen test classes share: each test starts the running app on the class's
 * local chat gateway as a new process of the app would, opens the chat screen from the app as a
 * caller opens it (jumpCustomerPage), and leaves its screens and the socket at its end. Each class
 * keeps a sandbox of its own (its @Config) and hands in its own gateway, which it stops after its tests.
 */
abstract class ChatScreenTest {
    protected val app: Application = RuntimeEnvironment.getApplication()
    private val screens = ArrayList<ActivityController<NewChatActivity>>()

    /** The class's gateway, one for all its tests. */
    protected abstract val gateway: ChatGateway

    @Before
    fun startTheAppOnTheGateway() {
        ClientConfigAsset.put(app, mapOf("im_gateway" to listOf(gateway.url()), "open_gateway" to listOf(gateway.url()),
            "socket_urls" to listOf(gateway.socketUrl())))
        ClientConfigUtils.initConfig(app)
        MConstant.LANGUAGE_CODE = "en"
        // Each test starts as a new process of the app would: its application, no manager, socket,
        // database or session flag yet; FileProvider's cached roots are an earlier test's dirs.
        ChatApplication.INSTANT = app
        for ((type, field) in listOf(StarChatManagement::class.java to "instance", SocketUtil::class.java to "instance",
            IMDataBase::class.java to "sqliteDB")) {
            type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        StarChatUtil.getInstance().need_build_new_custom = false
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .let { (it.get(null) as HashMap<*, *>).clear() }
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

    /** The screen opened last is left as a player leaves it (it closes its socket). */
    protected fun leave() = screens.removeAt(screens.lastIndex).pause().stop().destroy()

    /** The app, the SDK initialised, a player set, and the chat screen opened from the app. */
    protected open fun openChat(player: String): NewChatActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var code: Int? = null
        StarChatManagement.getInstance(main)!!.viewModel.init(app.packageName) { c, _ -> code = c }
        waitFor { code != null }
        StarCustomerManage.getInstance()!!.gameInfoBean = GameInfoBean("sdk-$player", "cp-$player", player, nickName = "Ann")
        MConstant.PLAYER_ID = player
        StarCustomerManage.getInstance()!!.jumpCustomerPage(main)
        return Robolectric.buildActivity(NewChatActivity::class.java, shadowOf(app).nextStartedActivity).setup().also { screens.add(it) }.get()
    }

    protected val NewChatActivity.messages get() = (binding.recyclerView.adapter as NewChatAdapter).data

    /** How far waitFor moves the main looper's clock each round (none: only what is due runs). */
    protected var clockStep: Duration = Duration.ZERO

    /** Runs the main looper until the condition holds, failing after 10 s. */
    protected fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(clockStep)
            Thread.sleep(20)
        }
    }
}
