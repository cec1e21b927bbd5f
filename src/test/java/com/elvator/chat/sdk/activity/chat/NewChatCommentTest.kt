package com.elvator.chat.sdk.activity.chat

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvator.chat.gateway.ChatGateway
import com.elvator.chat.sdk.InstalledCertificate
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.activity.faq.FaqDetailsActivity
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.view.ratingbar.AndRatingBar
import com.elvator.chat.sdk.entity.Message
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Rating the service (the comment dialog; the agent's rating request with its glossary and stars)
 * and the robot's answers, guesses and likes, on the chat screen opened from the running app on
 * the local chat gateway with the test help centre. A sandbox of its own, as NewChatActivityTest.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.elvator.chat.sdk.socket", "com.elvator.chat.sdk.activity.chat", "com.elvator.chat.sdk.control"])
class NewChatCommentTest : ChatScreenTest() {
    /**
     * One lazily started gateway, loaded with the help-centre FAQ, serves every test here.
     */
    override val gateway get() = Companion.gateway
    @Test
    fun rateTheServiceFromTheMenuOnceOnly() {
        // click_type 3 makes this menu entry open the comment dialog.
        gateway.setMenu("""[{"menu_id": 1, "name": "Rate us", "click_type": 3}]""")
        val chat = openChat("rate-robot")
        val chatId = welcomed(chat)
        val dialog = rateFromTheMenu(chat)
        val submit = dialog.findViewById<Button>(R.id.btn_submitComment)!!
        // Submit stays disabled until stars are given.
        assertFalse(submit.isEnabled)
        dialog.findViewById<AndRatingBar>(R.id.ratingBar)!!.rating = 4f
        dialog.findViewById<EditText>(R.id.edit_comment)!!.setText("Quick help")
        submit.performClick()
        // Success means the rating is stored and the dialog has closed.
        waitFor { gateway.robotRating(chatId) != null && !dialog.isShowing }
        assertEquals(4, gateway.robotRating(chatId)!!.get("star").asInt)
        assertEquals("Quick help", gateway.robotRating(chatId)!!.get("content").asString)
        // The list shows the rating the chat was told of: the service's stars, no game stars.
        waitFor { chat.messages.any { it.contentMsgType == "comment_success" } }
        val rated = press(chat, chat.messages.first { it.contentMsgType == "comment_success" })
        assertEquals(chat.getString(R.string.str_thankYouForYourFeedback), rated.findViewById<TextView>(R.id.tv_commentTitle)!!.text.toString())
        assertEquals(4f, rated.findViewById<AndRatingBar>(R.id.ratingBar)!!.rating)
        // A rating given from the menu shows no game stars in its row.
        assertEquals(View.GONE, rated.findViewById<View>(R.id.layout_gameStar)!!.visibility)

        // A chat is rated once: a second rating is refused and the dialog stays open.
        val again = rateFromTheMenu(chat)
        again.findViewById<AndRatingBar>(R.id.ratingBar)!!.rating = 1f
        again.findViewById<Button>(R.id.btn_submitComment)!!.performClick()
        // A second rating is answered with a toast; the stored stars stay at 4 and the dialog
        // stays open.
        waitFor { toast() == chat.getString(R.string.str_unsupportedEvaluation) }
        assertTrue(again.isShowing)
        assertEquals(4, gateway.robotRating(chatId)!!.get("star").asInt)
    }

    @Test
    fun rateTheAgentWithStarsAndTheGlossary() {
        val chat = openChat("rate-agent")
        val chatId = welcomed(chat)
        // The glossary is keyed by star count: two stars offer Slow and Rude, five offer Fast. The
        // returned order is what the rating is looked up by.
        val order = gateway.inviteComment(chatId, """{"2": {"comment_config": [{"id": 1, "content": "Slow"}, {"id": 2, "content": "Rude"}]},
            "5": {"comment_config": [{"id": 3, "content": "Fast"}]}}""")
        val row = invitation(chat)
        assertEquals(chat.getString(R.string.str_pleaseCommentCustomerService), row.findViewById<TextView>(R.id.tv_commentTitle)!!.text.toString())
        val submit = row.findViewById<Button>(R.id.btn_submitComment)!!
        assertFalse(submit.isEnabled)

        // The service's stars offer their glossary; a word picked goes with the comment.
        row.findViewById<AndRatingBar>(R.id.ratingBar)!!.rating = 2f
        val glossary = row.findViewById<RecyclerView>(R.id.rv_commentGlossary)!!
        waitFor { idle(); texts(glossary) == listOf("Slow", "Rude") }
        // Position 1 is "Rude".
        glossary.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Picking a word does not enable submit; it waits for the game stars as well.
        assertFalse(submit.isEnabled)
        row.findViewById<AndRatingBar>(R.id.ratingBar_game)!!.rating = 5f
        assertTrue(submit.isEnabled)
        row.findViewById<EditText>(R.id.edit_comment)!!.setText("Took long")
        submit.performClick()
        waitFor { gateway.rating(order) != null }
        val rating = gateway.rating(order)!!
        assertEquals(listOf(2, 5), listOf(rating.get("star").asInt, rating.get("game_star").asInt))
        assertEquals("Took long", rating.get("content").asString)
        // comment_list holds the picked words as a JSON array of their texts.
        assertEquals("[\"Rude\"]", rating.get("comment_list").toString())
        waitFor { idle(); row.findViewById<TextView>(R.id.tv_commentTitle)!!.text == chat.getString(R.string.str_thankYouForYourFeedback) }
        assertEquals(View.GONE, row.findViewById<View>(R.id.edit_comment)!!.visibility)
        // Once rated, the glossary shows only the words that were picked.
        assertEquals(listOf("Rude"), texts(glossary))
    }

    @Test
    fun aTooLongCommentIsRefusedThenSentShorter() {
        val chat = openChat("rate-long")
        val order = gateway.inviteComment(welcomed(chat), "{}")
        val row = invitation(chat)
        row.findViewById<AndRatingBar>(R.id.ratingBar)!!.rating = 3f
        row.findViewById<AndRatingBar>(R.id.ratingBar_game)!!.rating = 3f
        val comment = row.findViewById<EditText>(R.id.edit_comment)!!
        // 201 characters are refused with a toast and nothing is stored, while 200 pass, so 200 is
        // the longest comment accepted.
        comment.setText("a".repeat(201))
        row.findViewById<Button>(R.id.btn_submitComment)!!.performClick()
        waitFor { toast() == chat.getString(R.string.star_commentOverfill) }
        assertNull(gateway.rating(order))
        assertEquals(View.VISIBLE, comment.visibility)

        comment.setText("a".repeat(200))
        row.findViewById<Button>(R.id.btn_submitComment)!!.performClick()
        waitFor { gateway.rating(order) != null }
    }

    @Test
    fun aRatedRequestShowsItsRatingWhenTheChatOpensAgain() {
        var chat = openChat("rate-again")
        val order = gateway.inviteComment(welcomed(chat), "{}")
        var row = invitation(chat)
        row.findViewById<AndRatingBar>(R.id.ratingBar)!!.rating = 4f
        row.findViewById<AndRatingBar>(R.id.ratingBar_game)!!.rating = 3f
        row.findViewById<Button>(R.id.btn_submitComment)!!.performClick()
        waitFor { gateway.rating(order) != null }

        leave()
        chat = openChat("rate-again")
        // After reopening, the row's stars and title come from the rating the gateway kept.
        row = invitation(chat)
        waitFor { idle(); row.findViewById<TextView>(R.id.tv_commentTitle)!!.text == chat.getString(R.string.str_thankYouForYourFeedback) }
        assertEquals(View.GONE, row.findViewById<View>(R.id.btn_submitComment)!!.visibility)
        assertEquals(4f, row.findViewById<AndRatingBar>(R.id.ratingBar)!!.rating)
        assertEquals(3f, row.findViewById<AndRatingBar>(R.id.ratingBar_game)!!.rating)
    }

    @Test
    fun theRobotAnswersFromTheHelpCentreTheAnswerIsLikedAndRelatedQuestionsOpen() {
        val chat = openChat("robot-like")
        send(chat, "How can I change the password?")
        val answer = robotRow(chat, "like")
        assertTrue(texts(answer).contains("Open settings and choose password."))
        val like = answer.findViewById<ImageView>(R.id.img_like)!!
        val stepOn = answer.findViewById<ImageView>(R.id.img_stepOn)!!
        assertTrue(like.isEnabled && stepOn.isEnabled)
        like.performClick()
        val id = chat.messages.first { it.contentMsgType == "like" }.message_id
        // The gateway records a like as 1 and a step-on as 2.
        waitFor { gateway.like(id) == 1 && !like.isEnabled }
        // One choice disables both buttons.
        assertFalse(stepOn.isEnabled)
        assertEquals(R.mipmap.star_ic_like_1, shadowOf(like.drawable).createdFromResId)

        // The other questions sharing words are AI guesses; one opens its answer.
        val related = robotRow(chat, "ai_guess").findViewById<RecyclerView>(R.id.rv_robot)!!
        waitFor { idle(); texts(related) == listOf("Why can I not log in?", "How do I get a refund?") }
        related.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(FaqDetailsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun withNoAnswerTheRobotGuessesAndAGuessPickedIsAnswered() {
        val chat = openChat("robot-guess")
        val chatId = send(chat, "Hello there")
        val guesses = robotRow(chat, "guess")
        val list = guesses.findViewById<RecyclerView>(R.id.rv_robot)!!
        waitFor { idle(); texts(list) == listOf("How do I change my password?", "Why can I not log in?") }
        // More than one group: the refresh shows another.
        guesses.findViewById<View>(R.id.img_speech_refresh)!!.performClick()
        // There is more than one group of guesses, so a refresh shows the last, one-item group.
        waitFor { idle(); texts(list) == listOf("How do I get a refund?") }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // A picked guess is sent as a type 18 message whose content contains player_node, and it
        // is then answered like a question.
        waitFor { gateway.messages(chatId).any { it.get("type").asInt == 18 && it.get("content").asString.contains("player_node") } }
        waitFor { chat.messages.any { it.contentMsgType == "like" } }
        assertTrue(texts(robotRow(chat, "like")).contains("Refunds go through the store you paid in."))
    }

    @Test
    fun aSteppedOnAnswerKeepsItsChoiceWhenTheChatOpensAgain() {
        var chat = openChat("robot-step")
        send(chat, "Why can I not log in?")
        val answer = robotRow(chat, "like")
        val id = chat.messages.first { it.contentMsgType == "like" }.message_id
        answer.findViewById<ImageView>(R.id.img_stepOn)!!.performClick()
        waitFor { gateway.like(id) == 2 && !answer.findViewById<ImageView>(R.id.img_stepOn)!!.isEnabled }

        leave()
        chat = openChat("robot-step")
        waitFor { chat.messages.any { it.message_id == id } }
        // The row is rebuilt from the reopened chat's own copy of the message, looked up by
        // message_id.
        val again = press(chat, chat.messages.first { it.message_id == id })
        val stepOn = again.findViewById<ImageView>(R.id.img_stepOn)!!
        waitFor { idle(); !stepOn.isEnabled }
        assertEquals(R.mipmap.star_ic_stepon_1, shadowOf(stepOn.drawable).createdFromResId)
        assertFalse(again.findViewById<ImageView>(R.id.img_like)!!.isEnabled)
    }

    /** Waits for the welcome; the chat id. */
    private fun welcomed(chat: NewChatActivity): String {
        waitFor { chat.messages.any { it.content == "Hello Ann, how can I help you?" } }
        return gateway.chatOf(MConstant.cusResultBean!!.session_id!!)
    }

    /** Sends a text from the input once welcomed; the chat id. */
    private fun send(chat: NewChatActivity, text: String): String {
        val chatId = welcomed(chat)
        chat.binding.editText.setText(text)
        chat.binding.tvSend.performClick()
        return chatId
    }

    /** Taps the menu's rating entry; the comment dialog it opens. */
    private fun rateFromTheMenu(chat: NewChatActivity) = chat.binding.rvBtnMenu.let { menu ->
        waitFor { idle(); menu.findViewHolderForAdapterPosition(0) != null }
        // Position 0 is tapped, so the rating entry must be the menu's first.
        menu.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The latest dialog is taken to be the comment dialog; it must be showing.
        ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }
    }

    /** The row of the agent's rating request. */
    private fun invitation(chat: NewChatActivity): View {
        waitFor { chat.messages.any { it.msg_type == 7 } }
        return press(chat, chat.messages.first { it.msg_type == 7 })
    }

    /** The row of the robot's last event of that type. */
    private fun robotRow(chat: NewChatActivity, type: String): View {
        waitFor { chat.messages.any { it.contentMsgType == type } }
        // The last matching event is used, so earlier ones of the same type are passed over.
        return press(chat, chat.messages.last { it.contentMsgType == type })
    }

    /** The list row that shows the message, scrolled into view. */
    private fun press(chat: NewChatActivity, message: Message): View {
        // indexOf relies on the message being one of chat.messages, not a copy.
        val position = chat.messages.indexOf(message)
        val list = chat.binding.recyclerView
        list.scrollToPosition(position)
        fun row() = list.findViewHolderForAdapterPosition(position)?.takeIf { it.itemViewType == list.adapter!!.getItemViewType(position) }
        waitFor { idle(); row() != null }
        return row()!!.itemView
    }

    /** The texts shown in the view's tree, in order. */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun toast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toastText)?.text?.toString()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    companion object {
        private val gateway: ChatGateway by lazy {
            // The FAQ must be set before start(); the !! fails when the resource is missing.
            ChatGateway().setFaq(NewChatCommentTest::class.java.getResource("/com/elvator/chat/sdk/faq.json")!!.readText())
                .start().also { InstalledCertificate.install(it.certificate()) }
        }

        @AfterClass
        @JvmStatic
        fun stopTheGateway() {
            gateway.stop()
        }
    }
}
