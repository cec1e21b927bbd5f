/*
 * Drives the media preview screen under Robolectric. A real PNG and a 64-byte video file are
 * written to the cache dir, wrapped as an ImgListBean list, serialized with Gson and passed to
 * NPreViewActivity.start. The intent that start() issues is taken from the shadow application and
 * used to build the activity. The test checks that the pager opens on the requested index and that
 * the video plays, then pauses once paged away. It also checks that the image page decodes the
 * bitmap's real size, that back finishes the activity, and that a start with defaults gives an
 * empty adapter.
 */
package com.elvator.chat.sdk.activity

import android.graphics.Bitmap
import android.os.Looper
import android.widget.VideoView
import androidx.viewpager.widget.ViewPager
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.ImgListBean
import com.elvator.chat.sdk.fragment.ImageFragment
import com.elvator.chat.sdk.fragment.VideoFragment
import com.google.gson.Gson
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView

@RunWith(RobolectricTestRunner::class)
class NPreViewActivityTest {

    @Test
    fun previewPagesThroughTheMessagesPicturesAndVideos() {
        val app = RuntimeEnvironment.getApplication()
        // A 40x20 bitmap is encoded as a real PNG so the image view can decode it and report those
        // source dimensions in the final size check.
        val picture = File(app.cacheDir, "sent.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The video only has to exist as a path, because the assertions read the path and state
        // recorded by the VideoView shadow.
        val video = File(app.cacheDir, "sent.mp4").apply { writeBytes(ByteArray(64)) }
        // The second entry, with imgType = 1 and a videoUrl, is the one expected as a
        // VideoFragment, and it reuses the picture as its image path.
        val items = listOf(ImgListBean(imgPath = picture.path), ImgListBean(imgPath = picture.path, videoUrl = video.path, imgType = 1))

        // The chat opens the preview on the tapped video.
        NPreViewActivity.start(app, 1, Gson().toJson(items))
        // start() only calls startActivity, so nextStartedActivity takes that intent and its
        // extras to build the activity, and setup() drives it through create, start and resume.
        val activity = Robolectric.buildActivity(NPreViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewpager)!!
        assertEquals(1, pager.currentItem)
        // single() also fails if more than one VideoFragment is attached.
        val videoPage = activity.supportFragmentManager.fragments.single { it is VideoFragment }
        val player = shadowOf(videoPage.requireView().findViewById<VideoView>(R.id.videoView))
        assertEquals(video.path, player.videoPath)
        assertEquals(ShadowVideoView.START, player.currentVideoState)

        // Back to the picture: the video pauses and the picture shows.
        pager.currentItem = 0
        // Runs whatever the page switch queued on the paused main looper before the player's state
        // is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ShadowVideoView.PAUSE, player.currentVideoState)
        val imagePage = activity.supportFragmentManager.fragments.single { it is ImageFragment }
        val image = imagePage.requireView().findViewById<SubsamplingScaleImageView>(R.id.sbsamplingScaleImageView)!!
        // The image decodes asynchronously and posts back to the main looper, so the test polls by
        // idling the looper and sleeping 20 ms until a 10 s deadline.
        val deadline = System.currentTimeMillis() + 10_000
        while (!image.hasImage() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(listOf(40, 20), listOf(image.sWidth, image.sHeight))

        activity.findViewById<android.view.View>(R.id.layout_back)!!.performClick()
        // isFinishing becomes true as soon as finish() is called, before the activity is
        // destroyed.
        assertTrue(activity.isFinishing)

        // Started with its defaults, with no list, the preview opens with no pages.
        NPreViewActivity.start(app)
        // The first start's intent was already taken, so this returns the second one.
        val empty = Robolectric.buildActivity(NPreViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals(0, empty.findViewById<ViewPager>(R.id.viewpager)!!.adapter!!.count)
    }
}
