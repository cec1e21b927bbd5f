package com.elvator.chat.sdk.activity.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Looper
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.provider.MediaStore
import android.view.View
import android.view.View.MeasureSpec
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.viewpager.widget.ViewPager
import com.elvator.chat.gateway.ChatGateway
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.InstalledCertificate
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.activity.NPreViewActivity
import com.elvator.chat.sdk.bean.ImgListBean
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.entity.Message
import com.google.gson.Gson
import com.star.sdk.picselection.permission.ApplyPermissionActivity
import java.io.File
import java.time.Duration
import java.util.UUID
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast

/**
 * Media messages from the chat screen opened from the running app, on the local chat gateway:
 * picked from the gallery (the system picker's answer played by the test), put at the gateway's
 * pre-signed URLs and sent with the files' URLs, shown in the list with their thumbnails, and
 * opened in the preview. A sandbox of its own, as NewChatActivityTest has.
 */
@RunWith(RobolectricTestRunner::class)
// Its own sandbox (utils added): the SDK keeps its first gateway URL and socket route per process.
@Config(instrumentedPackages = ["com.elvator.chat.sdk.socket", "com.elvator.chat.sdk.activity.chat", "com.elvator.chat.sdk.utils"])
class ChatMediaTest : ChatScreenTest() {
    override val gateway get() = Companion.gateway
    private lateinit var chat: NewChatActivity
    private lateinit var chatId: String
    private val messages get() = chat.messages

    @Before
    fun openTheChatScreen() {
        chat = openChat("media-" + UUID.randomUUID())
        // Welcomed, and the history page bound (a page bound later adds its messages again).
        waitFor { messages.any { it.content == "Hello Ann, how can I help you?" } && !chat.binding.swipeRefreshLayout.isRefreshing }
        chatId = gateway.chatOf(MConstant.cusResultBean!!.session_id!!)
    }

    /** A file in the gallery: a picture (PNG) of that size, or a video's bytes. */
    private fun galleryFile(name: String, width: Int = 8, height: Int = 4, bytes: Int = 2048): File =
        File(app.getExternalFilesDir(null), "gallery/$name").apply {
            parentFile!!.mkdirs()
            if (name.endsWith(".png")) outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            else writeBytes(ByteArray(bytes) { it.toByte() })
        }

    /**
     * The player taps the gallery button and picks the file in the system picker. A video's copy
     * gets a first frame of 16 x 9 and 4 s (the platform's decoder is not there to read them).
     */
    private fun pick(file: File) {
        chat.binding.imgPicture.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = Robolectric.buildActivity(ApplyPermissionActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()
        val picker = shadowOf(page).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.intent.action)
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().setData(FileProvider.getUriForFile(app, "ai.selravex.fileprovider", file)))
        if (file.name.endsWith(".png")) return
        // The copy is made off the main thread; the main looper reads it once this test idles it.
        val copies = File(app.cacheDir, "videos")
        val deadline = System.currentTimeMillis() + 10_000
        while (copies.listFiles().isNullOrEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        copies.listFiles()!!.forEach {
            ShadowMediaMetadataRetriever.addFrame(it.path, 0, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888))
            ShadowMediaMetadataRetriever.addMetadata(it.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000")
        }
    }

    /** The picture a message's row shows, once loaded from its file (not a placeholder). */
    private fun shownPicture(message: Message): ImageView {
        val list = chat.binding.recyclerView
        val index = messages.indexOf(message)
        list.scrollToPosition(index)
        var image: ImageView? = null
        waitFor {
            list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            image = list.findViewHolderForAdapterPosition(index)?.itemView?.findViewById<View>(R.id.view_rich)?.findViewById(R.id.imgView)
            image?.drawable is BitmapDrawable && shadowOf(image!!.drawable).createdFromResId == -1
        }
        return image!!
    }

    @Test
    fun sendAPicturePickedFromTheGallery() {
        pick(galleryFile("beach.png"))

        waitFor { messages.any { it.image_url != null && it.msg_status == Constants.SEND_MESSAGE_SUCCESS } }
        val mine = messages.single { it.image_url != null }
        val (key, stored) = gateway.uploads().entries.single()
        assertArrayEquals(File(mine.image_path).readBytes(), stored)
        assertEquals(gateway.url() + "im/resource/file/" + key, mine.image_url)
        assertTrue(gateway.messages(chatId).any { it.get("content").asString.contains("src=\"${mine.image_url}\"") })
        shownPicture(mine)
        assertEquals(mine.image_path, mine.imgListBean!!.single().thumbUrl)
    }

    @Test
    fun sendAVideoPickedFromTheGallery() {
        pick(galleryFile("clip.mp4"))

        waitFor { messages.any { it.video_url != null && it.msg_status == Constants.SEND_MESSAGE_SUCCESS } }
        val mine = messages.single { it.video_url != null }
        assertEquals(4, mine.duration)
        val uploads = gateway.uploads()
        assertArrayEquals(File(mine.video_path).readBytes(), uploads[mine.video_url.substringAfterLast('/')])
        assertArrayEquals(File(mine.video_thumb_path).readBytes(), uploads[mine.video_thumb_url.substringAfterLast('/')])
        val stored = gateway.messages(chatId).single { it.get("content").asString.startsWith("<video") }.get("content").asString
        assertTrue(stored, stored.contains("src=\"${mine.video_url}\" data-image=\"${mine.video_thumb_url}\" imgwidth=\"16\" imgheight=\"9\" duration=\"4\""))
        shownPicture(mine)
        assertEquals(mine.video_thumb_path, mine.imgListBean!!.single().thumbUrl)
    }

    @Test
    fun tappingAPictureOrAVideoPreviewsTheChatsPicturesAndVideos() {
        pick(galleryFile("beach.png"))
        pick(galleryFile("clip.mp4"))
        waitFor { messages.count { it.contentType == 2 } == 2 }
        val (picture, video) = messages.filter { it.contentType == 2 }

        for ((tapped, at) in listOf(picture to 0, video to 1)) {
            shownPicture(tapped).performClick()
            val preview = Robolectric.buildActivity(NPreViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            val pager = preview.findViewById<ViewPager>(R.id.viewpager)!!
            assertEquals(at, pager.currentItem)
            val pages = Gson().fromJson(preview.intent.getStringExtra("imgList"), Array<ImgListBean>::class.java)
            assertEquals(listOf(picture.image_path to null, video.video_thumb_path to video.video_path), pages.map { it.imgPath to it.videoUrl })
            assertEquals(2, pager.adapter!!.count)
            preview.finish()
        }
    }

    @Test
    fun aVideoTheGatewayRefusesStaysMarkedFailed() {
        pick(galleryFile("clip.mov"))

        waitFor { messages.any { it.contentType == 2 && it.msg_status == Constants.SEND_MESSAGE_FAILED } }
        val mine = messages.single { it.contentType == 2 }
        // The thumbnail still shows, with the failed mark to send it again.
        shownPicture(mine)
        val status = chat.binding.recyclerView.findViewHolderForAdapterPosition(messages.indexOf(mine))!!.itemView
            .findViewById<ImageView>(R.id.img_status)!!
        assertEquals(R.mipmap.star_warning_red, shadowOf(status.drawable).createdFromResId)
        assertTrue(gateway.messages(chatId).none { it.get("content").asString.startsWith("<video") })
    }

    @Test
    fun whatCannotBeSentIsToldToThePlayer() {
        pick(galleryFile("long.mp4", bytes = 10240 * 1024 + 1))
        assertEquals("The file is larger than 10 MB", toast(1))

        // The camera on a device that has none (its permission granted).
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false)
        chat.binding.imgCamera.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("This device cannot take photos", toast(2))
        assertTrue(messages.none { it.contentType == 2 })
    }

    /** The text of the count-th toast shown, once it is shown. */
    private fun toast(count: Int): String {
        waitFor { ShadowToast.shownToastCount() == count }
        return ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastText)!!.text.toString()
    }

    companion object {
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
