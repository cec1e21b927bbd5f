package com.elvator.chat.sdk.activity.faq

import ai.selravex.MainActivity
import android.app.Activity
import android.app.Application
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvator.chat.gateway.ChatGateway
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.StarChatManagement
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.utils.ClientConfigUtils
import com.star.sdk.data.collector.ClientConfigAsset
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
import org.robolectric.annotation.Config
import java.util.UUID

/**
 * The FAQ screens from the running app, on the local chat gateway serving this test's help centre
 * (faq.json: Account with a question and the sub-category Login, Payment with one question, the
 * empty Events). The SDK's manager keeps its first gateway, so the class has a sandbox of its own
 * and one gateway; each test is another player.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.elvator.chat.sdk.activity.faq"])
class FaqScreensTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A fresh player for each test, so a rating kept by the shared gateway never shows up in
     * another test.
     */
    private val player = "player-${UUID.randomUUID()}"
    private lateinit var main: MainActivity

    @Before
    fun startTheAppOnTheGateway() {
        // Both gateway lists must point at the local gateway before initConfig reads them and
        // before the activity is built.
        ClientConfigAsset.put(app, mapOf("im_gateway" to listOf(gateway.url()), "open_gateway" to listOf(gateway.url())))
        ClientConfigUtils.initConfig(app)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The caller's SDK init: the FAQ paths take its sdk token.
        var code: Int? = null
        // init answers through its callback on the main looper, hence the wait; the test goes on
        // only with code 20000.
        StarChatManagement.getInstance(main)!!.viewModel.init(app.packageName) { c, _ -> code = c }
        waitFor { code != null }
        assertEquals(20000, code)
        // The gateway keys the FAQ status read by faqStatus by this player id.
        MConstant.PLAYER_ID = player
    }

    @Test
    fun listShowsTheCategoriesAndAQuestionOpensItsAnswer() {
        FaqListActivity.start(main)
        val list = opened(FaqListActivity::class.java)
        val categories = rows(list.binding.recyclerView)
        // The order follows faq.json. Events has neither questions nor sub-categories, so its row
        // hides the next arrow.
        assertEquals(listOf("Account", "Payment", "Events"), categories.map(::title))
        assertEquals(View.GONE, categories[2].requireViewById<View>(R.id.img_next).visibility)
        assertEquals("Help centre", list.binding.topBar.titleTv.text.toString())
        assertEquals("Search questions", list.binding.inSearch.edtSearch.hint.toString())

        // A click only asks the app to start FaqDetailsActivity; opened() then builds that
        // activity from the recorded intent.
        categories[1].performClick()
        val payment = opened(FaqDetailsActivity::class.java)
        val questions = rows(payment.binding.recyclerView)
        assertEquals(listOf("How do I get a refund?"), questions.map(::title))
        assertEquals("Payment", payment.binding.topBar.titleTv.text.toString())

        questions[0].performClick()
        val answer = opened(FaqDetailsActivity::class.java)
        // The gateway records status 3 once the answer has been opened and not yet rated.
        waitFor { answer.binding.layoutWeb.visibility == View.VISIBLE && gateway.faqStatus(player, 21) == 3 }
        assertTrue(shadowOf(answer.binding.webView).lastLoadDataWithBaseURL.data.contains("Refunds go through the store you paid in."))
        // The question stands as the answer's heading, not in the top bar.
        assertEquals("How do I get a refund?", answer.binding.scrollView.requireViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun categoryDetailsShowItsSubCategoriesElseItsQuestionElseTheEmptyView() {
        // A category with sub-categories lists them. Payment has a single question, so that
        // question's answer shows directly. Events (id 4) has nothing, so only the empty view
        // shows.
        FaqDetailsActivity.start(main, categoryId = 1, jumpType = 3)
        val account = opened(FaqDetailsActivity::class.java)
        assertEquals(listOf("Login"), rows(account.binding.recyclerView).map(::title))
        assertEquals("Account", account.binding.topBar.titleTv.text.toString())

        FaqDetailsActivity.start(main, categoryId = 2, jumpType = 3)
        val payment = opened(FaqDetailsActivity::class.java)
        waitFor { payment.binding.layoutWeb.visibility == View.VISIBLE }
        assertTrue(shadowOf(payment.binding.webView).lastLoadDataWithBaseURL.data.contains("Refunds go through"))

        FaqDetailsActivity.start(main, categoryId = 4, jumpType = 3)
        val events = opened(FaqDetailsActivity::class.java)
        waitFor { events.binding.layoutDefault.visibility == View.VISIBLE }
        assertEquals(View.GONE, events.binding.recyclerView.visibility)
    }

    @Test
    fun questionIsRatedUsefulOrNotUsefulAndTheRatingIsKept() {
        // With isFaq = 1, the faqId opens that question's answer directly.
        FaqDetailsActivity.start(main, categoryId = 2, faqId = 21, isFaq = 1)
        val refund = opened(FaqDetailsActivity::class.java)
        // Clicking only after the gateway shows 3 keeps the asserted 1 from depending on whether
        // the open or the rating reaches the gateway first.
        waitFor { refund.binding.imgLike1.visibility == View.VISIBLE && gateway.faqStatus(player, 21) == 3 }
        refund.binding.imgLike1.performClick()
        waitFor { refund.binding.tvThankFeedback.visibility == View.VISIBLE }
        // Rating shows the thanks and hides the buttons with INVISIBLE rather than GONE, so they
        // keep their space.
        assertEquals(View.INVISIBLE, refund.binding.imgLike0.visibility)
        assertEquals(1, gateway.faqStatus(player, 21))

        // Opened again, the answer shows the thanks at once: the gateway keeps the rating.
        FaqDetailsActivity.start(main, categoryId = 2, faqId = 21, isFaq = 1)
        val again = opened(FaqDetailsActivity::class.java)
        waitFor { again.binding.scrollView.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, again.binding.tvThankFeedback.visibility)
        assertEquals(View.INVISIBLE, again.binding.imgLike1.visibility)

        // Question 11 is under Account. The other button, imgLike0, records status 2.
        FaqDetailsActivity.start(main, categoryId = 1, faqId = 11, isFaq = 1)
        val password = opened(FaqDetailsActivity::class.java)
        waitFor { password.binding.imgLike0.visibility == View.VISIBLE && gateway.faqStatus(player, 11) == 3 }
        password.binding.imgLike0.performClick()
        waitFor { password.binding.tvThankFeedback.visibility == View.VISIBLE }
        assertEquals(2, gateway.faqStatus(player, 11))
    }

    @Test
    fun customerServiceButtonOpensTheChat() {
        FaqListActivity.start(main)
        // Without isShowCustomer, the top bar's right image stays hidden.
        assertEquals(View.GONE, opened(FaqListActivity::class.java).binding.topBar.rightImg.visibility)

        FaqListActivity.start(main, isShowCustomer = true, entryCode = "GameFAQ")
        val button = opened(FaqListActivity::class.java).binding.topBar.rightImg
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        val chat = shadowOf(app).nextStartedActivity
        // The chat screen is checked only by class name; it is not built.
        assertEquals("com.elvator.chat.sdk.activity.chat.NewChatActivity", chat.component!!.className)
    }

    @Test
    fun keywordSearchHighlightsTheHitsAndAHitOpensItsAnswer() {
        val search = searchScreen()
        // An upper-case query still hits. Each highlight keeps the case of the text it covers:
        // "refund" in the title, "Refund" in the content.
        search.binding.inSearch.edtSearch.setText("REFUND")
        search.binding.inSearch.edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Counts only once some row carries a title.
        val hits = rows(search.binding.recyclerView) { rows -> rows.any { it.findViewById<View>(R.id.tv_title) != null } }
        assertEquals(1, hits.size)
        assertEquals(listOf("refund"), highlighted(hits[0].requireViewById(R.id.tv_title)))
        assertEquals(listOf("Refund"), highlighted(hits[0].requireViewById(R.id.tv_content)))

        hits[0].performClick()
        // The hit starts the answer screen for question 21, the refund question.
        assertEquals(21, shadowOf(app).nextStartedActivity.getIntExtra("faqId", 0))
    }

    @Test
    fun aiSearchAnswersFromTheClosestQuestion() {
        val search = searchScreen()
        search.binding.inSearch.edtSearch.setText("Can I get my money back as a refund?")
        search.binding.inSearch.rbAiSearch.performClick()
        // The AI answer is one row holding tv_answer and a nested list of references numbered from
        // 1.
        val result = rows(search.binding.recyclerView) { rows -> rows.any { it.findViewById<View>(R.id.tv_answer) != null } }.single()
        assertEquals("Refunds go through the store you paid in.", result.requireViewById<TextView>(R.id.tv_answer).text.toString())

        val references = rows(result.requireViewById(R.id.recyclerView))
        assertEquals(listOf("1. How do I get a refund?"), references.map(::title))
        references[0].performClick()
        assertEquals(21, shadowOf(app).nextStartedActivity.getIntExtra("faqId", 0))
    }

    @Test
    fun searchWithNoHitShowsTheEmptyView() {
        val search = searchScreen()
        // The radio buttons run the search on the text already in the field, so setText comes
        // first.
        search.binding.inSearch.edtSearch.setText("teleport")
        search.binding.inSearch.rbFaqSearch.performClick()
        assertEmptyView(search.binding.recyclerView)

        search.binding.inSearch.edtSearch.setText("xyz")
        search.binding.inSearch.rbAiSearch.performClick()
        assertEmptyView(search.binding.recyclerView)
    }

    private fun searchScreen(): FaqSearchActivity {
        FaqSearchActivity.start(main, "Search questions", false, null)
        return opened(FaqSearchActivity::class.java)
    }

    /** The list shows only the empty view: star_faq_empty's picture. */
    private fun assertEmptyView(list: RecyclerView) {
        val row = rows(list) { rows -> rows.size == 1 && rows[0].findViewById<View>(R.id.tv_title) == null && rows[0].findViewById<View>(R.id.tv_answer) == null }.single()
        // This relies on the nesting row > first child group > first child image; changing that
        // nesting breaks the casts.
        val picture = ((row as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(0) as ImageView
        // createdFromResId names the picture whatever its size.
        assertEquals(R.mipmap.star_bg_que, shadowOf(picture.drawable).createdFromResId)
    }

    /** Starts the activity the app asked for last, as the system would. */
    private fun <T : Activity> opened(type: Class<T>): T {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        // setup() runs create, start and resume, so the binding is ready when this returns.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The rows the list shows, laid out, once they are as expected (by default: some). */
    private fun rows(list: RecyclerView, expected: (List<View>) -> Boolean = { it.isNotEmpty() }): List<View> {
        var rows = emptyList<View>()
        waitFor {
            // Laying the list out on every round turns the adapter's latest data into child views.
            // Only the rows that fit in 1080x1920 become children and are counted.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            rows = (0 until list.childCount).map { list.getChildAt(it) }
            expected(rows)
        }
        return rows
    }

    private fun title(row: View) = row.requireViewById<TextView>(R.id.tv_title).text.toString()

    /** The parts of the text shown in the hit colour. */
    private fun highlighted(view: TextView): List<String> {
        val text = view.text as Spanned
        return text.getSpans(0, text.length, ForegroundColorSpan::class.java)
            .filter { it.foregroundColor == 0xFFFF4D4F.toInt() }
            .map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() }
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    private fun waitFor(condition: () -> Boolean) {
        // Fails after 10 s instead of hanging. A condition that holds from the start returns
        // without idling.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            // idle() runs the queued main-looper work. The sleep gives background threads, such as
            // calls to the gateway, time to answer.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    companion object {
        /**
         * Started on first use and shared by every test in the class, because the manager keeps
         * its first gateway.
         */
        private val gateway: ChatGateway by lazy {
            ChatGateway().setFaq(FaqScreensTest::class.java.getResource("/com/elvator/chat/sdk/faq.json")!!.readText()).start()
        }

        @AfterClass
        @JvmStatic
        fun stopTheGateway() = gateway.stop()
    }
}
