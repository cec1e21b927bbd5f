package com.star.sdk.picselection.pic

import ai.selravex.MainActivity
import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import androidx.core.content.FileProvider
import com.elvator.chat.sdk.R
import com.star.sdk.picselection.bean.LocalMediaBean
import com.star.sdk.picselection.listener.PicOnResultCallbackListener
import com.star.sdk.picselection.permission.ApplyPermissionActivity
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Picking and shooting as the chat screen asks for them (ChatControl's settings) on the running
 * app's activity; the system picker's and the camera's answers are played by the test.
 */
@RunWith(RobolectricTestRunner::class)
class PictureSelectionTest {
    private lateinit var activity: MainActivity
    /**
     * Holds success beans and (code, msg) pairs alike; each test casts to the kind it expects.
     */
    private val results = mutableListOf<Any?>()
    private val listener = object : PicOnResultCallbackListener {
        override fun onResult(result: LocalMediaBean?) {
            results += result
        }

        override fun onFailure(code: Int, msg: String?) {
            results += code to msg
        }
    }

    @Before
    fun setUp() {
        // FileProvider keeps each authority's roots in a static cache; this test's dirs are new.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .let { (it.get(null) as HashMap<*, *>).clear() }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Without a camera feature, openCamera would have no camera to offer.
        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
    }

    private fun chatSelection(): PictureSelection = PictureSelection.pictureBuild(activity)
        .isCompression(true).setMaxVideoFileSize(1024 * 1024).setMaxImgFileSize(1024 * 1024)
        .setMimeType(4).build()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    private fun png(file: File, width: Int, height: Int): File = file.apply {
        parentFile!!.mkdirs()
        outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun awaitResult(): Any? {
        val deadline = System.currentTimeMillis() + 10_000
        // The main looper is idled on every pass so results posted to it get delivered. After 10
        // s, single() fails on the empty list, and it also fails if a second result arrived.
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return results.single()
    }

    /** The gallery's answer: the picked file as the picker hands it, a content uri. */
    private fun pickInGallery(picked: File): Any? {
        chatSelection().openPhoto(listener)
        // openPhoto starts ApplyPermissionActivity; the test builds it from that very intent, and
        // that page launches the system picker.
        val page = Robolectric.buildActivity(ApplyPermissionActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val picker = shadowOf(page).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.intent.action)
        // A content uri under the app's own authority, as the picker would hand back instead of a
        // file path.
        val uri = FileProvider.getUriForFile(activity, "ai.selravex.fileprovider", picked)
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        val result = awaitResult()
        // The page must finish itself once it has delivered the result.
        assertTrue(page.isFinishing)
        return result
    }

    @Test
    fun pickAPictureFromTheGalleryCopiesAndCompressesIt() {
        // An 8 by 4 image, so a swap of width and height would show.
        val picked = png(File(activity.getExternalFilesDir(null), "gallery/beach.png"), 8, 4)

        val bean = pickInGallery(picked) as LocalMediaBean

        assertEquals("image/png", bean.mimeType)
        assertEquals(listOf(8, 4), listOf(bean.width, bean.height))
        val copy = File(bean.originalImgPath!!)
        assertEquals(File(activity.cacheDir, "images"), copy.parentFile)
        assertArrayEquals(picked.readBytes(), copy.readBytes())
        assertTrue(bean.isCompress)
        val compressed = BitmapFactory.decodeFile(bean.compressImgPath)
        assertEquals(listOf(8, 4), listOf(compressed.width, compressed.height))
        assertEquals(bean.compressImgPath, bean.imgPath)
    }

    @Test
    fun pickAVideoFromTheGalleryGivesItsCopy() {
        val picked = File(activity.getExternalFilesDir(null), "gallery/clip.mp4").apply {
            parentFile!!.mkdirs()
            // Bytes 0..255 repeated eight times, so a copy that reorders or drops bytes fails the
            // comparison.
            writeBytes(ByteArray(2048) { it.toByte() })
        }

        val bean = pickInGallery(picked) as LocalMediaBean

        assertEquals("video/mp4", bean.mimeType)
        val copy = File(bean.videoPath!!)
        assertEquals(File(activity.cacheDir, "videos"), copy.parentFile)
        assertArrayEquals(picked.readBytes(), copy.readBytes())
        assertEquals(copy.name, bean.fileName)
    }

    @Test
    fun aVideoOverTheLimitIsRefused() {
        val picked = File(activity.getExternalFilesDir(null), "gallery/long.mp4").apply {
            parentFile!!.mkdirs()
            // 1024 * 1024 + 1 = 1,048,577 bytes, one over setMaxVideoFileSize; the refusal code is
            // -3.
            writeBytes(ByteArray(1024 * 1024 + 1))
        }

        assertEquals(-3, (pickInGallery(picked) as Pair<*, *>).first)
    }

    /** Opens the camera and answers the permission request; the request that was made. */
    private fun openCameraAnswering(grant: Boolean): ShadowActivity.PermissionsRequest {
        chatSelection().openCamera(listener)
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), request.requestedPermissions)
        // The player answers the system's permission dialog.
        val dialog = shadowOf(activity).nextStartedActivityForResult
        // The grant is recorded on the application as well, so a later permission check agrees
        // with the dialog's answer.
        if (grant) shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val answer = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The answer carries the names and results arrays that the requesting activity reads.
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(answer)))
        shadowOf(Looper.getMainLooper()).idle()
        return request
    }

    @Test
    fun takeAPictureWithTheCamera() {
        openCameraAnswering(grant = true)

        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The camera writes its picture where it was asked to.
        val output = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        activity.contentResolver.openOutputStream(output)!!.use {
            Bitmap.createBitmap(6, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // No data intent: the picture is only at EXTRA_OUTPUT, as with a camera given an output
        // uri.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null)

        val bean = awaitResult() as LocalMediaBean
        assertEquals(output, bean.uri)
        assertEquals("image/jpeg", bean.mimeType)
        // Camera shots stay in external files/images, unlike gallery picks, which are copied to
        // the cache.
        assertEquals(File(activity.getExternalFilesDir(null), "images"), File(bean.originalImgPath!!).parentFile)
        assertEquals(listOf(6, 10), listOf(bean.width, bean.height))
        assertTrue(File(bean.compressImgPath!!).length() > 0)
    }

    private fun permissionDialog(): AlertDialog {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.star_picture_lackOfAuthority), shadowOf(dialog).title.toString())
        assertEquals(activity.getString(R.string.star_picture_scanningMustUseCameraPermissions), shadowOf(dialog).message.toString())
        return dialog
    }

    @Test
    fun aRefusedCameraAsksAgainOrLeadsToTheSettings() {
        val first = openCameraAnswering(grant = false)
        permissionDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Cancelling the dialog ends the request with failure code 0.
        assertEquals(0, (results.single() as Pair<*, *>).first)

        // The next try asks again; refused again, the dialog leads to the app's settings.
        assertNotSame(first, openCameraAnswering(grant = false))
        permissionDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Drains every started activity; generateSequence stops at the first null, and the
        // settings page is the last one started.
        val started = generateSequence { shadowOf(activity).nextStartedActivityForResult?.intent }.toList()
        val settings = started.last()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals(Uri.parse("package:ai.selravex"), settings.data)
        // Refused twice, the camera is never launched, and no second result is delivered.
        assertFalse(started.any { it.action == MediaStore.ACTION_IMAGE_CAPTURE })
        assertEquals(1, results.size)
    }
}
