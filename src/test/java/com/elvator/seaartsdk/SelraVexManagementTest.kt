package com.elvator.seaartsdk

import ai.selravex.MainActivity
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import com.elvator.seaartsdk.bean.UploadImgBean
import com.elvator.seaartsdk.interfaces.SelraVexSdkListener
import com.android.billingclient.api.BillingClient
import com.elvator.seaartsdk.bean.LoginResponseBean
import com.elvator.seaartsdk.bean.ProductBean
import com.elvator.seaartsdk.bean.ProductConfigBean
import com.elvator.seaartsdk.upload.BillingStandIn
import com.elvator.seaartsdk.upload.SignInStandIn
import com.elvator.seaartsdk.upload.UploadServer
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.gson.Gson
import com.star.sdk.net.net.ApiClient
import com.star.sdk.net.tools.NConstant
import java.io.File
import java.lang.reflect.Proxy
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Collections
import okhttp3.OkHttpClient
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The login/pay SDK driven as a caller would: init, initActivity on the app's activity, then one
 * call per job, with the callbacks recorded from the listener.
 */
@RunWith(RobolectricTestRunner::class)
// The SDK's HTTP client keeps the first base URL it is built with; instrumenting its package gives
// this class a Robolectric sandbox of its own, so the base URL is this class's server.
@Config(instrumentedPackages = ["com.star.sdk.net.net"])
class SelraVexManagementTest {
    companion object {
        private val billing = BillingStandIn().sells("coins_100", "play.coins_100", 1).sells("gems_500", "play.gems_500", 1)
        private val server: UploadServer by lazy {
            UploadServer.start().apply { serve("/api/v1/account/", SignInStandIn()); serve("/api/v1/payment/", billing) }
        }
    }

    /**
     * Synchronized because listener callbacks may arrive off the main thread; await reads the list
     * under its lock.
     */
    private val calls: MutableList<Pair<String, Array<Any?>>> = Collections.synchronizedList(mutableListOf())
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // Set before init, so the HTTP client is built against this class's server.
        NConstant.BASE_URLS = arrayOf(server.baseUrl())
        SelraVexManagement.init(2)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        SelraVexManagement.initActivity(activity)
        // The proxy records every listener method by name, with its arguments, and returns null.
        SelraVexManagement.setSelraVexSdkListener(Proxy.newProxyInstance(
            javaClass.classLoader, arrayOf(SelraVexSdkListener::class.java)
        ) { _, method, args -> calls += method.name to (args ?: arrayOf()); null } as SelraVexSdkListener)
    }

    /**
     * Returns the first call of that name, so a test that expects the same callback again must
     * clear calls first.
     */
    private fun await(name: String): Array<Any?> {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            synchronized(calls) { calls.firstOrNull { it.first == name } }?.let { return it.second }
            Thread.sleep(20)
        }
        throw AssertionError("no $name in $calls")
    }

    @Test
    fun uploadFilePreSignsThenPutsTheRawFile() {
        val file = File(activity.cacheDir, "pic.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }

        SelraVexManagement.uploadFile(3, listOf(file.path))

        // 0 in the first argument means the upload succeeded.
        val (failed, result) = await("imageUploadCallback")
        assertEquals(0, failed)
        val bean = (result as List<*>).single() as UploadImgBean
        assertEquals(file.path, bean.locPath)
        // The server keeps the uploaded bytes under the file_id, so this proves the raw file was
        // sent unchanged.
        assertArrayEquals(file.readBytes(), server.file(bean.data!!.file_id!!))
    }

    @Test
    fun googleLoginSignsInWithTheAccessToken() {
        SelraVexManagement.login(2)
        val chooser = shadowOf(activity).nextStartedActivityForResult
        // The SDK starts the Google chooser with request code 9001. onActivityResult must be given
        // the same code.
        assertEquals(9001, chooser.requestCode)
        // The user picks the account; the host hands the result to the SDK.
        SelraVexManagement.onActivityResult(9001, Activity.RESULT_OK, GoogleSignIn.signInResult(chooser.intent, "player@gmail.example"))

        // authResult carries the login type and the provider's access token.
        assertEquals(listOf(2, "google-access:oauth2:email profile:player@gmail.example"), await("authResult").toList())
        val bean = await("loginSuccess").single() as LoginResponseBean
        assertNotNull(bean.account!!.id)
        // Login stores the session token in NConstant.TOKEN for later calls.
        assertEquals(bean.token, NConstant.TOKEN)
        assertFalse(NConstant.TOKEN.isNullOrEmpty())
    }

    @Test
    fun facebookLoginSignsInWithTheAccessToken() {
        SelraVexManagement.login(3)
        val dialog = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LoginManager.LOGIN_REQUEST_CODE, dialog.requestCode)
        // The user logs in on the Facebook screen; the host hands the result to the SDK.
        SelraVexManagement.onActivityResult(dialog.requestCode, Activity.RESULT_OK, LoginManager.loginResult("fb-user-7"))

        assertEquals(listOf(3, "fb-access:fb-user-7"), await("authResult").toList())
        val bean = await("loginSuccess").single() as LoginResponseBean
        assertNotNull(bean.account!!.id)
        assertEquals(bean.token, NConstant.TOKEN)
    }

    @Test
    fun queryProductListGivesTheDetailsOfProductsOnSale() {
        BillingClient.sellOnce("""{"productId":"play.stars_10","type":"inapp",
            "oneTimePurchaseOfferDetails":{"formattedPrice":"$0.99","priceCurrencyCode":"USD","priceAmountMicros":990000}}""")

        SelraVexManagement.queryProductList(listOf(ProductConfigBean("play.stars_10")))

        val (code, msg, json) = await("queryProductDetailsList")
        // On success both code and msg are null, and the details arrive as a JSON array.
        assertNull(code)
        assertNull(msg)
        assertEquals(listOf(ProductBean("play.stars_10", "inapp", "USD", "$0.99", 990000, null, 0)),
            Gson().fromJson(json as String, Array<ProductBean>::class.java).toList())

        // Cleared so that await finds the second answer, not the first.
        calls.clear()
        SelraVexManagement.queryProductList(listOf(ProductConfigBean("play.unknown")))
        val (unknownCode, _, unknownList) = await("queryProductDetailsList")
        assertEquals(203, unknownCode) // the store sells no such product
        assertNull(unknownList)
    }

    @Test
    fun googlePayAnswersUnpaidWithTheBillingCode() {
        // The payment server knows coins_100, but the billing client offers no matching product,
        // so payFailed carries 203.
        SelraVexManagement.googlePay("coins_100")

        val (code, _) = await("payFailed")
        assertEquals(203, code) // the store sells no such product
        assertFalse(calls.any { it.first == "paySuccess" })
    }

    @Test
    fun googlePayPaidByTheUserIsVerified() {
        // Without this, the server's verification of the purchase would not succeed.
        billing.paid("play.gems_500")
        BillingClient.sellOnce("""{"productId":"play.gems_500","type":"inapp",
            "oneTimePurchaseOfferDetails":{"formattedPrice":"$4.99","priceCurrencyCode":"USD","priceAmountMicros":4990000}}""")

        SelraVexManagement.googlePay("gems_500")

        val receipt = await("paySuccess").single() as String
        // googleVerifyResult passes on the same receipt that paySuccess gave.
        assertEquals(listOf(10000, null, receipt), await("googleVerifyResult").toList())

        // The purchase is in the user's history of one-time products.
        SelraVexManagement.queryPurchaseHistory(false)
        val (code, _, history) = await("queryPurchaseHistory")
        assertEquals(0, code)
        assertTrue((history as String).contains("play.gems_500"))
    }

    @Test
    fun deletedPictureRemovesTheFile() {
        // deletedPicture needs READ_MEDIA_IMAGES granted.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val file = File(activity.cacheDir, "old.jpg").apply { writeBytes(byteArrayOf(9)) }

        SelraVexManagement.deletedPicture(file.path)

        // Success is 10000 with an empty message, followed by the deleted path.
        assertEquals(listOf(10000, "", file.path), await("deletePictureResult").toList())
        assertFalse(file.exists())
    }

    @Test
    fun systemShareOffersTheFileThroughTheAppsProvider() {
        val file = File(activity.cacheDir, "share.png").apply { writeBytes(byteArrayOf(5, 6)) }

        SelraVexManagement.openSystemShare(activity, file.path)

        // The share is wrapped in a chooser; the actual share intent is in EXTRA_INTENT.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("ai.selravex.fileprovider", uri.authority)
        // Reading through the content resolver proves the provider's URI resolves to the cached
        // file.
        assertArrayEquals(file.readBytes(), activity.contentResolver.openInputStream(uri)!!.readBytes())
    }

    @Test
    fun theHttpClientLeavesCertificateChecksToThePlatform() {
        val selfSigned = CertificateFactory.getInstance("X.509").generateCertificate("""-----BEGIN CERTIFICATE-----
MIIBbzCCARWgAwIBAgIUfd9iGg4Zc0QJ2vqGvRts6QMfEScwCgYIKoZIzj0EAwIw
DDEKMAgGA1UEAwwBYTAgFw0yNjEyMTQwNTM5MTJaGA8yMTI2MTEyMDA1MzkxMlow
DDEKMAgGA1UEAwwBYTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABNrUlAkwJFEQ
SjBlHAaJkCa5tLYBrV3Q8xHVVpnXNJ/HN8foWCGwzPduBCIS3oEXuGY1qoH1niP9
skh22MF5tpijUzBRMB0GA1UdDgQWBBSwoPhHBbcVvczHl1NIjaEC7QsimTAfBgNV
HSMEGDAWgBSwoPhHBbcVvczHl1NIjaEC7QsimTAPBgNVHRMBAf8EBTADAQH/MAoG
CCqGSM49BAMCA0gAMEUCIFOKfmu6i/wUkGkQc1bzgezRSX9zD3NYpiPKL7M6jgWN
AiEAvjzCefQU3Jawyyeln0AAd1N6q7qEgh4LYz8ySKUnCVI=
-----END CERTIFICATE-----""".byteInputStream()) as X509Certificate
        val client = ApiClient.getRetrofit().callFactory() as OkHttpClient

        // A self-signed certificate must be rejected by the client's trust manager.
        assertThrows(CertificateException::class.java) { client.x509TrustManager!!.checkServerTrusted(arrayOf(selfSigned), "ECDHE_ECDSA") }
    }

    @Test
    fun copyTextAndDeviceId() {
        SelraVexManagement.copyText(activity, "invite-code")
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("invite-code", clipboard.primaryClip!!.getItemAt(0).text.toString())

        val id = SelraVexManagement.getDeviceId(activity)
        assertFalse(id.isNullOrEmpty())
        // getDeviceId returns the same value that NConstant.DEVICE_ID holds.
        assertEquals(NConstant.DEVICE_ID, id)
    }

    @Test
    fun openPhotoAnswersTheCroppedPick() {
        val picked = File(activity.cacheDir, "gallery.png")
        picked.outputStream().use { Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        SelraVexManagement.openPhoto(activity)
        // Runs the posted start of the picker before its request is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The user picks the picture in the system picker.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        val (code, paths) = await("pictureSelectionCallback")
        assertEquals(0, code)
        val cropped = BitmapFactory.decodeFile((paths as List<*>).single() as String)
        assertEquals(listOf(4, 4), listOf(cropped.width, cropped.height)) // the centred square
    }

    @Test
    fun shareToFaceBookAnswersTheShareResult() {
        SelraVexManagement.shareToFaceBook(1, "https://example.com/work/1")
        val dialog = shadowOf(activity).nextStartedActivityForResult
        // The share dialog receives the link as the intent's data.
        assertEquals("https://example.com/work/1", dialog.intent.dataString)
        // Facebook answers the share dialog's request.
        SelraVexManagement.onActivityResult(dialog.requestCode, Activity.RESULT_OK, null)

        // shareResult passes on the result code that onActivityResult was given.
        assertEquals(listOf<Any?>(Activity.RESULT_OK), await("shareResult").toList())
    }
}
