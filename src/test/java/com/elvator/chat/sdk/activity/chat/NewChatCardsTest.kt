package com.elvator.chat.sdk.activity.chat

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvator.chat.gateway.ChatGateway
import com.elvator.chat.sdk.InstalledCertificate
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.activity.NPreViewActivity
import com.elvator.chat.sdk.common.listener.MsgJavaScriptInterface
import com.elvator.chat.sdk.common.page.PublicWebActivity
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.view.MyWebView
import com.google.gson.JsonObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The chat screen's cards and forms, opened from the running app as a caller opens it
 * (jumpCustomerPage) on the local chat gateway, whose robot sends the cards. The SDK keeps its
 * gateway URL and socket route for the process, so this class has a sandbox of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.elvator.chat.sdk.socket", "com.elvator.chat.sdk.activity.chat",
    "com.elvator.chat.sdk.adapter.chat", "com.elvator.chat.sdk.common.listener"])
class NewChatCardsTest : ChatScreenTest() {
    /**
     * Every test in the class uses the companion's one gateway.
     */
    override val gateway get() = Companion.gateway
    private lateinit var chat: NewChatActivity
    private lateinit var chatId: String
    /** The chat screen opened from the app and welcomed; it and its chat id kept. */
    override fun openChat(player: String) = super.openChat(player).also { opened ->
        chat = opened
        // The chat id is read only after the welcome arrives. The !! on the session bean would
        // throw if it were still unset.
        waitFor { chat.messages.any { it.content == "Hello Ann, how can I help you?" } }
        chatId = gateway.chatOf(MConstant.cusResultBean!!.session_id!!)
    }

    /** The robot sends the card; the list's row that shows it, laid out. */
    /** The sequence number of the last card the robot sent. */
    private var seq = 0L

    /**
     * The returned seq is kept, so cardState() and stored(seq) refer to the card just sent.
     */
    private fun card(type: Int, contentType: Int, content: String): View = row(gateway.postCard(chatId, type, contentType, content).also { seq = it })

    private fun row(seq: Long): View {
        waitFor { chat.messages.any { it.seq == seq } }
        val position = chat.messages.indexOfFirst { it.seq == seq }
        val list = chat.binding.recyclerView
        list.scrollToPosition(position)
        // A holder is taken only once its view type matches the item at that position. A holder
        // bound for another type does not count as the card's row.
        fun row() = list.findViewHolderForAdapterPosition(position)?.takeIf { it.itemViewType == list.adapter!!.getItemViewType(position) }
        // Idling on each try lets the scroll and layout run on the main looper.
        waitFor { idle(); row() != null }
        return row()!!.itemView
    }

    /** The last card's state, as the gateway's answers leave it (loadStatus 2: loaded; status 2: ended). */
    private fun cardState() = chat.messages.first { it.seq == seq }.webInfoBean!!

    /**
     * The gateway's copy of the message shows what the chat reported for it, such as submit_data
     * or view_status.
     */
    private fun stored(seq: Long): JsonObject = gateway.messages(chatId).first { it["seq"].asLong == seq }

    /**
     * The player's message is matched with contains, so the tapped text may sit inside a larger
     * content.
     */
    private fun playerSent(text: String) =
        gateway.messages(chatId).any { it["type"].asInt == 18 && it["sender"].asString == MConstant.cusResultBean!!.session_id && it["content"].asString.contains(text) }

    @Test
    fun aListCardIsShownAndATappedItemIsSentAndReported() {
        openChat("cards-list")
        val row = card(18, 5, """{"msg_type": 2, "data": {"type": "faq", "title": "Pick a topic", "item_list": [
            {"type": "question", "data_id": 1, "text": "Refund"}, {"type": "question", "data_id": 2, "text": "Delivery"}]}}""")
        val items = row.view<RecyclerView>(R.id.rv_robot)
        assertEquals(listOf("Refund", "Delivery"), texts(items))
        items.item("Delivery").performClick()
        // data_id 2 is the second item's id, so the report names the item that was tapped.
        waitFor { gateway.messageClicks().any { it["text"].asString == "Delivery" && it["chat_id"].asString == chatId && it["data_id"].asInt == 2 } }
        waitFor { playerSent("Delivery") }
    }

    @Test
    fun tabCardsSwitchTabsAndSendTheTappedItem() {
        openChat("cards-tabs")
        val tabs = card(18, 5, """{"msg_type": 6, "data": {"type": "guess", "title": "You may ask",
            "item_list": [{"text": "Where is my order?"}, {"text": "Reset my password"}],
            "table_list": [{"title": "Orders", "items": [{"text": "Where is my order?"}]},
                           {"title": "Account", "items": [{"text": "Reset my password"}, {"text": "Change my name"}]}]}}""")
        tabs.view<RecyclerView>(R.id.rv_tab).item("Account").performClick()
        val items = tabs.view<RecyclerView>(R.id.rv_robot)
        // The item list rebinds after the tab switch, so the test waits for the Account items.
        waitFor { idle(); texts(items) == listOf("Reset my password", "Change my name") }
        items.item("Change my name").performClick()
        waitFor { playerSent("Change my name") }

        // A card of columns: each column's items, tapped, are sent as well.
        val columns = card(18, 5, """{"msg_type": 5, "data": {"type": "hot", "table_list": [
            {"title": "Payments", "items": [{"text": "Refund"}]}, {"title": "Games", "items": [{"text": "Lost items"}]}]}}""")
        val payments = columns.view<RecyclerView>(R.id.rv_tab).item("Payments")
        // A column's items sit in a list nested in that column's row.
        payments.view<RecyclerView>(R.id.rv).item("Refund").performClick()
        waitFor { playerSent("Refund") }
    }

    @Test
    fun aMenuClickIsReportedAndOpensItsWebPage() {
        // The menu is set before the chat opens, so the chat screen shows it.
        gateway.setMenu("""[{"menu_id": 7, "name": "Feedback", "click_type": 4, "string_param": "http://127.0.0.1:1/feedback?x=1"}]""")
        openChat("cards-menu")
        chat.binding.rvBtnMenu.item("Feedback").performClick()
        waitFor { gateway.menuClicks().any { it["menu_id"].asInt == 7 && it["chat_id"].asString == chatId } }
        val page = started(PublicWebActivity::class.java)
        // startsWith allows the page URL to carry more than the menu's string_param.
        assertTrue(page.getStringExtra("url")!!.startsWith("http://127.0.0.1:1/feedback?x=1"))
        val expand = MConstant.gson.fromJson(page.getStringExtra("expandInfo"), JsonObject::class.java)
        // The key is chart_id, as the chat sends it.
        assertEquals(chatId, expand["chart_id"].asString)
        assertEquals(7, expand.getAsJsonObject("menu_info")["menu_id"].asInt)
    }

    /**
     * %s adds fields after the data array inside the escaped inner JSON. format("") gives the
     * plain card.
     */
    private val feedbackCard = """{"URL": "", "Content": "{\"data\": [{\"desc\": \"Was this helpful?\",
        \"output\": [{\"key\": \"yes\", \"name\": \"Yes\"}, {\"key\": \"no\", \"name\": \"No\"}]}]%s}"}"""

    @Test
    fun anAutoFlowCardSubmitsTheChosenOption() {
        openChat("cards-flow")
        val options = card(19, 1, feedbackCard.format("")).view<RecyclerView>(R.id.rv_autoFlow)
        // The test taps only after the card reports loaded.
        waitFor { idle(); cardState().loadStatus == 2 }
        options.item("No").view<RadioButton>(R.id.rb_autoFlow_title).performClick()
        waitFor { stored(seq)["submit_data"]?.asString == """{"key":"no"}""" }
        // The tap checks "No" at once; the gateway's answer disables both options and keeps it checked.
        waitFor { idle(); listOf("Yes", "No").none { options.item(it).view<RadioButton>(R.id.rb_autoFlow_title).isEnabled } }
        assertTrue(options.item("No").view<RadioButton>(R.id.rb_autoFlow_title).isChecked)
    }

    @Test
    fun aCardThatAllowsRepeatsTakesAnotherChoice() {
        openChat("cards-repeat")
        // This puts allow_repeat into the same inner object as data.
        val options = card(19, 1, feedbackCard.format(""", \"allow_repeat\": 1""")).view<RecyclerView>(R.id.rv_autoFlow)
        fun option(name: String) = options.item(name).view<RadioButton>(R.id.rb_autoFlow_title)
        waitFor { idle(); cardState().loadStatus == 2 }
        option("Yes").performClick()
        // The gateway's answer ends the card (status 2); repeats keep the other option open.
        waitFor { idle(); cardState().status == 2 }
        assertTrue(option("No").isEnabled)
        option("No").performClick()
        waitFor { stored(seq)["submit_data"]?.asString == """{"key":"no"}""" }
    }

    @Test
    fun aWebFormMessageLoadsItsPageAndItsJsCallsReachTheChat() {
        openChat("cards-web")
        val web = card(19, 1, """{"URL": "http://127.0.0.1:1/form.html"}""").view<MyWebView>(R.id.webView_msg)
        // lastLoadedUrl is the URL the chat passed to the web view.
        assertEquals("http://127.0.0.1:1/form.html", shadowOf(web).lastLoadedUrl)
        // The chat registers its interface under the name "android".
        val js = shadowOf(web).getJavascriptInterface("android") as MsgJavaScriptInterface

        js.getMsgView("onView")
        // The callback name given to getMsgView is the function the chat evaluates with the card's
        // state.
        waitFor { idle(); shadowOf(web).lastEvaluatedJavascript?.startsWith("onView(") == true }
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("""\"status\":1"""))
        js.submitMsgView("""{"name":"Ann"}""", "onSubmit")
        // The submit result comes back through the named callback as one quoted string.
        waitFor { idle(); shadowOf(web).lastEvaluatedJavascript == "onSubmit(\"20000\")" }
        assertEquals("""{"name":"Ann"}""", stored(seq)["submit_data"].asString)

        js.viewLargerPicture("http://127.0.0.1:1/map.png", null)
        assertTrue(started(NPreViewActivity::class.java).getStringExtra("imgList")!!.contains("http://127.0.0.1:1/map.png"))
    }

    private val form = """{"type": "pre_form", "title": "Leave us a message", "url": "http://127.0.0.1:1/form?id=3",
        "content": "{\"content\": \"We answer by mail\", \"enable_option\": 1, \"option_text\": \"No, thanks\"}"}"""

    @Test
    fun aFormMessageOpensItsFormAndThePlayerRejectsIt() {
        openChat("cards-form")
        val row = card(7, 1, form)
        row.view<TextView>(R.id.tv_form).apply { assertEquals("Leave us a message", text.toString()) }.performClick()
        // The form URL already has a query, so source=customer is added with &.
        assertEquals("http://127.0.0.1:1/form?id=3&source=customer", started(PublicWebActivity::class.java).getStringExtra("url"))

        val reject = row.view<RadioButton>(R.id.rb_content_status)
        waitFor { idle(); reject.visibility == View.VISIBLE && reject.isEnabled }
        assertEquals("No, thanks", reject.text.toString())
        reject.performClick()
        waitFor { idle(); reject.isChecked && !reject.isEnabled }
        assertEquals(2, stored(seq)["view_status"].asInt)

        // Opened again, the list shows the form as rejected, as the gateway keeps it.
        leave()
        openChat("cards-form")
        val again = row(seq).view<RadioButton>(R.id.rb_content_status)
        waitFor { idle(); again.visibility == View.VISIBLE }
        assertTrue(again.isChecked && !again.isEnabled)
    }

    @Test
    fun aListCardLongerThanItsLimitShowsItsItemsInGroups() {
        openChat("cards-limit")
        val row = card(18, 5, """{"msg_type": 2, "data": {"type": "faq", "limit": 2, "item_list": [
            {"text": "A"}, {"text": "B"}, {"text": "C"}, {"text": "D"}, {"text": "E"}]}}""")
        val items = row.view<RecyclerView>(R.id.rv_robot)
        val groups = mutableListOf(texts(items))
        // With limit 2 and five items, each refresh shows the next group: A,B then C,D then E,
        // then back to A,B.
        repeat(3) {
            row.view<View>(R.id.img_speech_refresh).performClick()
            idle()
            groups.add(texts(items))
        }
        assertEquals(listOf(listOf("A", "B"), listOf("C", "D"), listOf("E"), listOf("A", "B")), groups)
    }

    @Test
    fun aCardItemWithALinkOpensItInsteadOfBeingSent() {
        openChat("cards-link")
        val row = card(18, 5, """{"msg_type": 2, "data": {"type": "faq", "item_list": [
            {"text": "Our rules", "jump_type": 0, "link": "http://127.0.0.1:1/rules"}]}}""")
        row.view<RecyclerView>(R.id.rv_robot).item("Our rules").performClick()
        idle()
        assertEquals("http://127.0.0.1:1/rules", started(PublicWebActivity::class.java).getStringExtra("url"))
        waitFor { gateway.messageClicks().any { it["text"].asString == "Our rules" } }
        // A linked item is reported as a click but is not sent as the player's message.
        assertFalse(playerSent("Our rules"))
    }

    @Test
    fun aRobotTextCardShowsItsTextAndOneWithoutDataIsStillListed() {
        openChat("cards-text")
        val row = card(18, 5, """{"msg_type": 1, "data": {"text": "Your refund is on its way"}}""")
        waitFor { idle(); find(row) { it.text.contains("Your refund is on its way") } != null }
        // card() returns only once this row is laid out, so a card without data must still be
        // listed.
        card(18, 5, """{"msg_type": 1}""")
    }

    /** The next started activity of that class (others started before it are passed over). */
    private fun started(type: Class<*>): Intent {
        // Other activities started before this one are skipped. An empty queue fails the test.
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: throw AssertionError("${type.simpleName} not started")
            if (intent.component?.className == type.name) return intent
        }
    }

    private fun <T : View> View.view(id: Int): T = findViewById<T>(id)!!

    /**
     * Advancing the main looper by 100 ms also runs posts delayed up to that long.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun texts(list: RecyclerView): List<String> {
        idle()
        // Each row's text is taken from the first TextView found depth-first.
        return (0 until list.childCount).map { (find(list.getChildAt(it)) { true } as TextView).text.toString() }
    }

    /** The list's item that shows the text, laid out. */
    private fun RecyclerView.item(text: String): View {
        fun match(view: View) = find(view) { it.text.toString() == text } != null
        waitFor { idle(); (0 until childCount).any { match(getChildAt(it)) } }
        return (0 until childCount).map { getChildAt(it) }.first { match(it) }
    }

    /**
     * Depth-first, so the first match in child order wins.
     */
    private fun find(view: View, test: (TextView) -> Boolean): View? = if (view is TextView && test(view)) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), test) } }

    companion object {
        /**
         * Lazy, so the gateway starts on first use and only once per class. Its certificate is
         * installed before the chat connects.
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
