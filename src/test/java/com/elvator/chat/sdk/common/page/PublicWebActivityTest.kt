/*
 * Exercises PublicWebActivity through the two channels a hosted web form uses: the JavaScript
 * interface registered as "android" and the WebChromeClient file chooser. Each test starts the
 * activity with its start helper, takes the started intent from the shadow application, and reads
 * the WebView's shadow for the loaded URL and the evaluated scripts. A file pick goes through
 * ApplyPermissionActivity, which the web activity starts and which then starts a picker for
 * result. Feeding a result to that picker lets the tests check what reaches the page's
 * ValueCallback. awaitUntil is the shared poll for results that arrive asynchronously.
 */
package com.elvator.chat.sdk.common.page

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.webkit.ValueCallback
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.common.listener.JavaScriptInterface
import com.elvator.chat.sdk.common.view.MyWebView
import com.star.sdk.picselection.permission.ApplyPermissionActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PublicWebActivityTest {

    /**
     * Polls done() for up to 10 s, idling the main looper and sleeping 20 ms each round so
     * background work can post back, and the final assert fails the test on timeout instead of
     * returning quietly.
     */
    private fun awaitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    @Test
    fun aWebFormGetsItsInfoAndAPictureThroughTheInterfaces() {
        val app = RuntimeEnvironment.getApplication()
        PublicWebActivity.start(app, "forms.example/ticket", "Ticket", expandInfo = """{"chat_id":"c1"}""")
        val activity = Robolectric.buildActivity(PublicWebActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val webView = activity.findViewById<MyWebView>(R.id.webView)!!
        val page = shadowOf(webView)
        // The loaded URL doubles as the assertion message, so a failure prints what was actually
        // loaded.
        assertTrue(page.lastLoadedUrl, page.lastLoadedUrl.startsWith("https://forms.example/ticket?app_key="))

        // The page's script asks for the info it was opened with.
        val android = page.getJavascriptInterface("android") as JavaScriptInterface
        // The argument names the JS callback, and the answer is a call to that function with the
        // expand info JSON passed as an escaped string argument.
        android.getExpandInfo("onInfo")
        awaitUntil { page.lastEvaluatedJavascript != null }
        assertEquals("""onInfo("{\"chat_id\":\"c1\"}")""", page.lastEvaluatedJavascript)
        // Two quick calls: each callback gets the answer, one task at a time.
        android.getExpandInfo("first")
        android.getExpandInfo("second")
        val answered = HashSet<String?>()
        val deadline = System.currentTimeMillis() + 10_000
        // Unlike awaitUntil, this loop runs one looper task at a time and samples the last
        // evaluated script after each one, because idling the whole queue could let the second
        // answer overwrite the first before it is seen. Leftover onInfo answers are skipped, and
        // the set absorbs repeats.
        while (answered.size < 2 && System.currentTimeMillis() < deadline) {
            // When the queue is empty, the loop sleeps 10 ms to give background work time to post
            // its next task.
            if (shadowOf(Looper.getMainLooper()).isIdle) Thread.sleep(10) else shadowOf(Looper.getMainLooper()).runOneTask()
            page.lastEvaluatedJavascript.takeIf { !it.startsWith("onInfo") }?.let { answered.add(it) }
        }
        assertEquals(setOf("""first("{\"chat_id\":\"c1\"}")""", """second("{\"chat_id\":\"c1\"}")"""), answered)

        // The form's file input: the player picks a picture in the gallery.
        val picked = File(app.cacheDir, "receipt.png").apply {
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        var chosen: Array<Uri>? = null
        // The chooser params are null, and the callback records whatever Uri array the page would
        // receive.
        page.webChromeClient.onShowFileChooser(webView, ValueCallback { chosen = it }, null)
        shadowOf(Looper.getMainLooper()).idle()
        // The web activity hands the pick to ApplyPermissionActivity, and building it from the
        // captured intent lets it start its own picker, read back as nextStartedActivityForResult.
        val chooser = Robolectric.buildActivity(ApplyPermissionActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val picker = shadowOf(chooser).nextStartedActivityForResult
        // Delivers RESULT_OK with the file's Uri to the chooser, as a gallery app would.
        shadowOf(chooser).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        awaitUntil { chosen != null }
        assertEquals(picked.path, chosen!!.single().path)

        // Sent, the page closes itself.
        android.closePage()
        // The main looper is idled before the check, so finishing may be posted rather than done
        // at once.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aCancelledPickAnswersTheFileInputWithNothingAndTheNextInputIsAnswered() {
        val app = RuntimeEnvironment.getApplication()
        PublicWebActivity.start(app, "forms.example/ticket", "Ticket")
        val activity = Robolectric.buildActivity(PublicWebActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val webView = activity.findViewById<MyWebView>(R.id.webView)!!
        val answers = ArrayList<Array<Uri>?>()
        // Repeats the whole chooser round trip. It opens the chooser with a callback that appends
        // to answers, builds the started ApplyPermissionActivity, and answers its picker with the
        // given result code and data.
        fun pick(result: Int, data: Intent?) {
            shadowOf(webView).webChromeClient.onShowFileChooser(webView, ValueCallback { answers.add(it) }, null)
            shadowOf(Looper.getMainLooper()).idle()
            val chooser = Robolectric.buildActivity(ApplyPermissionActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
            shadowOf(chooser).receiveResult(shadowOf(chooser).nextStartedActivityForResult.intent, result, data)
        }
        pick(Activity.RESULT_CANCELED, null)
        awaitUntil { answers.size == 1 }
        // A cancelled pick still invokes the callback once, with null rather than an empty array.
        assertNull(answers[0])

        val picked = File(app.cacheDir, "id.png").apply {
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The second round trip shows the cancelled one left nothing pending, since the new
        // callback gets the new file.
        pick(Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        awaitUntil { answers.size == 2 }
        assertEquals(picked.path, answers[1]!!.single().path)
    }
}
