/*
 * Acts as one facade that connects Google sign-in and billing, Facebook login and sharing, picture
 * picking, deleting and uploading, and Firebase messaging to a single host-supplied
 * SelraVexSdkListener, turning each helper's result type into a listener call. init sets logging
 * and the network environment, starts a repeating timer that retries a stored order verification,
 * and registers the Firebase callbacks. initActivity then builds the per-activity helpers, and the
 * host must forward its onActivityResult here so those helpers see their results. Until
 * initActivity has passed its application check, the helper fields stay null and the login, pay,
 * share and delete calls do nothing.
 */
package com.elvator.seaartsdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.star.sdk.net.tools.NConstant
import com.elvator.seaartsdk.act.ApplyPermissionActivity
import com.elvator.seaartsdk.base.SelraVexApplication
import com.elvator.seaartsdk.bean.GoogleVerifyRequestBean
import com.elvator.seaartsdk.bean.ProductConfigBean
import com.elvator.seaartsdk.bean.UploadImgBean
import com.elvator.seaartsdk.event.SuEvent
import com.elvator.seaartsdk.interfaces.FireBaseListener
import com.elvator.seaartsdk.interfaces.SelraVexSdkListener
import com.elvator.seaartsdk.interfaces.StarLoginResult
import com.elvator.seaartsdk.interfaces.StarPayResult
import com.elvator.seaartsdk.interfaces.UploadImgResult
import com.elvator.seaartsdk.pics.DeletePictureHelp
import com.elvator.seaartsdk.pics.PictureUtils
import com.elvator.seaartsdk.sqlite.SQLiteDB
import com.elvator.seaartsdk.third.FacebookLoginManager
import com.elvator.seaartsdk.third.GoogleLoginHelper
import com.elvator.seaartsdk.third.GooglePayUtils
import com.elvator.seaartsdk.third.SelraVexFirebaseMsgService
import com.elvator.seaartsdk.tools.DeviceUtils
import com.elvator.seaartsdk.tools.FacebookShareUtils
import com.elvator.seaartsdk.tools.MConstant
import com.elvator.seaartsdk.tools.SystemShareUtils
import com.elvator.seaartsdk.tools.WCommonUtil
import com.elvator.seaartsdk.vm.SdkViewModel
import java.util.Timer
import java.util.TimerTask

object SelraVexManagement {

    /**
     * Assigned only in initActivity after the application check; while null, the ?. calls in the
     * forwarding methods make them no-ops.
     */
    private var googleLoginHelper: GoogleLoginHelper? = null
    private var googlePayUtils: GooglePayUtils? = null

    private var fb: FacebookLoginManager? = null

    private var faceBookShare: FacebookShareUtils? = null

    private var deletePictureHelp: DeletePictureHelp? = null

    /**
     * Shared parser, used both to log picker results and to rebuild stored verification requests
     * in the timer task.
     */
    internal val gson: Gson by lazy {
        Gson()
    }

    val sdkViewModel: SdkViewModel by lazy {
        SdkViewModel()
    }

    /**
     * Single receiver for every result; it is read when each callback fires, so replacing it
     * redirects later results, and while it is null results are dropped.
     */
    internal var sdkListener: SelraVexSdkListener? = null

    //定时器  轮询验证订单
    private var timer: Timer? = null

    /**
     * Forwards refreshed tokens with code 0 and the label "onNewToken", so the host can tell them
     * from the "getFireBaseToken" result below.
     */
    private val fireBaseListener: FireBaseListener = object : FireBaseListener {

        override fun onNewToken(token: String?) {
            sdkListener?.apply {
                fireBaseTokenResult(0, "onNewToken", token)
            }
        }

        override fun onMessageReceived(message: RemoteMessage) {
            sdkListener?.apply {
                fireBaseMessageReceived(message)
            }
        }
    }

    /**
     * Values below 2 turn logging on, so 0 and 1 log and 2 does not; the verify timer starts here,
     * independent of any activity.
     */
    fun init(environmentType: Int) {
        MConstant.isShowLog = environmentType < 2
        NConstant.updateEnvironmentType(environmentType)
        // startTimerVerifyOrder cancels any earlier timer first, so calling init again restarts
        // polling rather than adding a second timer.
        startTimerVerifyOrder()
        SelraVexFirebaseMsgService.setFireBaseMsgListener(fireBaseListener)
    }

    fun initActivity(activity: Activity) {
        // The activity and device id are stored before the check below, so they are set even when
        // initialization stops early.
        NConstant.cActivity = activity
        val context = activity as Context
        NConstant.DEVICE_ID = DeviceUtils.getDeviceId(context)
        // Without an initialized application this shows a toast and returns before any helper
        // exists, leaving login, pay, share and delete inert.
        if (!SelraVexApplication.applicationIsInitialized()) {
            WCommonUtil.wLogD("请在你的Application先调用SeaArtApplication.init()方法或者直接继承SeaArtApplication")
            Toast.makeText(
                context,
                "请在你的Application先调用SeaArtApplication.init()方法或者直接继承SeaArtApplication",
                Toast.LENGTH_LONG
            ).show()
            return
        }
        SuEvent.getInstance().init(SelraVexApplication.INSTANT, activity)
        googleLoginHelper = GoogleLoginHelper(activity) { result ->
            when (result) {
                is StarLoginResult.Failed -> {
                    WCommonUtil.wLogD("登录 GOOGLE 失败 code：" + result.code + ">>>>msg:" + result.msg)
                    sdkListener?.loginFailed(result.code, result.msg)
                }

                is StarLoginResult.Success -> {
                    WCommonUtil.wLogD("登录 GOOGLE 成功 code：" + result.userInfo)
                    sdkListener?.loginSuccess(result.userInfo)
                }

                is StarLoginResult.AuthResult -> {
                    WCommonUtil.wLogD("GOOGLE 授权结果type" + result.type + ">>> authInfo：" + result.authInfo)
                    sdkListener?.authResult(result.type, result.authInfo)
                }
            }
        }

        // Each StarPayResult variant maps to exactly one listener method; the whole result is
        // logged first.
        googlePayUtils = GooglePayUtils(activity) { result ->
            WCommonUtil.wLogD("支付结果返回" + result.toString())
            when (result) {
                is StarPayResult.Success -> {
                    sdkListener?.paySuccess(result.str)
                }

                is StarPayResult.Failed -> {
                    sdkListener?.payFailed(result.code, result.msg)
                }

                is StarPayResult.GoogleVerifyResult -> {
                    sdkListener?.googleVerifyResult(result.code, result.msg, result.receipt)
                }

                is StarPayResult.QueryPurchaseHistory -> {
                    sdkListener?.queryPurchaseHistory(result.code, result.msg, result.records)
                }

                is StarPayResult.QueryAllProductDetailsResult -> {
                    sdkListener?.queryProductDetailsList(
                        result.code,
                        result.msg,
                        result.productList
                    )
                }
            }
        }
        // Of the helpers built here, only the pay helper gets an explicit init call.
        googlePayUtils?.init()

        fb = FacebookLoginManager(activity) { result ->
            when (result) {
                is StarLoginResult.Failed -> {
                    WCommonUtil.wLogD("登录 FACEBOOK 失败 code：" + result.code + ">>>>msg:" + result.msg)
                    sdkListener?.loginFailed(result.code, result.msg)
                }

                is StarLoginResult.Success -> {
                    WCommonUtil.wLogD("登录 FACEBOOK 成功 code：" + result.userInfo)
                    sdkListener?.loginSuccess(result.userInfo)
                }

                is StarLoginResult.AuthResult -> {
                    WCommonUtil.wLogD("FACEBOOK 授权结果type" + result.type + ">>> authInfo：" + result.authInfo)
                    sdkListener?.authResult(result.type, result.authInfo)
                }
            }
        }

        faceBookShare = FacebookShareUtils(activity) { result ->
            sdkListener?.shareResult(result)
        }

        deletePictureHelp = DeletePictureHelp(activity) { code, msg, path ->
            WCommonUtil.wLogD("($path)图片删除结果返回" + " code：" + code + "》》msg：" + msg)
            sdkListener?.deletePictureResult(code, msg, path)
        }
        // A token request is made on each initActivity call, reported through the listener.
        getFireBaseToken()
    }

    fun setSelraVexSdkListener(listener: SelraVexSdkListener) {
        this.sdkListener = listener
    }

    fun copyText(context: Context, content: String?) {
        WCommonUtil.copyToClipboard(context, content)
    }

    /**
     * Defaults pick one picture, skip compression and crop.
     */
    fun openPhoto(
        context: Context, maxNum: Int = 1, isCompress: Boolean = false, isCorp: Boolean = true
    ) {
        PictureUtils.openPhoto(context, maxNum, isCompress, isCorp,
            object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    WCommonUtil.wLogD("相册-图片选择结果回调" + gson.toJson(result))
                    val pathList = arrayListOf<String>()
                    result?.forEach {
                        // When cropping or compression is on, availablePath is taken as the
                        // processed file; with both off, realPath is used. A null element in the
                        // list throws on the !!.
                        pathList.add(if (isCorp || isCompress) it!!.availablePath else it!!.realPath)
                    }
                    // Success always uses code 0 and may deliver an empty list when the picker
                    // returns null; cancellation uses -1.
                    sdkListener?.pictureSelectionCallback(0, pathList)
                }

                override fun onCancel() {
                    sdkListener?.pictureSelectionCallback(-1)
                }
            })
    }

    fun openCamera(context: Context, isCompress: Boolean = false, isCorp: Boolean = true) {
        WCommonUtil.wLogD("进入相机--V1>>>openCamera》》isCompress：" + isCompress + ">>>>isCorp:" + isCorp)
        // The listener as it stands now is handed to ApplyPermissionActivity before launch, since
        // the camera flow runs through that activity instead of this object's callbacks.
        ApplyPermissionActivity.setSdkListener(sdkListener)
        ApplyPermissionActivity.start(context, isCompress, isCorp)
    }

    fun pictureDownload(context: Context, imgUrl: String?) {
        WCommonUtil.saveImgPathPhoto(context, imgUrl, sdkListener)
    }

    fun openSystemShare(activity: Activity, path: String?, isPrivate: Boolean = true) {
        SystemShareUtils.startSystemShare(activity, path, isPrivate)
    }

    fun login(type: Int) {
        // The one-argument form always asks for a direct login.
        login(type, true)
    }

    /**
     * @param type 2：Google登录；3：Facebook登录
     */
    fun login(type: Int, isDirectLogin: Boolean) {
        // Only 2 (Google) and 3 (Facebook) do anything; any other type is ignored without a
        // callback.
        if (type == 2) {
            googleLoginHelper?.signIn(isDirectLogin)
        } else if (type == 3) {
            fb?.login(isDirectLogin)
        }
    }

    /**
     * Every result goes to all four helpers, whatever the request code; helpers still null are
     * skipped.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        WCommonUtil.wLogD("onActivityResult requestCode:" + requestCode + ">>>resultCode:" + resultCode + ">>data:" + data)
        googleLoginHelper?.handleSignInResult(requestCode, resultCode, data)
        fb?.onActivityResult(requestCode, resultCode, data)
        faceBookShare?.onActivityResult(requestCode, resultCode, data)
        deletePictureHelp?.onActivityResult(requestCode, resultCode, data)
    }

    fun shareToFaceBook(type: Int = 0, content: String?) {
        faceBookShare?.share(type, content)
    }

    /**
     * Reports once for the whole batch after every upload has answered. Null or empty input
     * returns with no callback at all.
     */
    fun uploadFile(category: Int = 3, paths: List<String>?, subCategory: Int? = null) {
        WCommonUtil.wLogD("开始执行图片上传操作：" + paths)
        if (paths.isNullOrEmpty()) {
            return
        }
        // i and failedNumber are captured and updated by every per-file callback, so they count
        // replies across the batch.
        var i = 0
        var failedNumber = 0
        val size = paths.size
        val list = arrayListOf<UploadImgBean>()
        // A null entry starts no upload and is never counted toward size.
        paths.forEach { path ->
            uploadFile(category, path, subCategory) { result ->
                ++i
                if (result is UploadImgResult.Failed) {
                    ++failedNumber
                    // Failed entries keep the local path plus code and message; successful ones
                    // keep the server bean and local path, so the list holds one entry per reply,
                    // in reply order.
                    val b = UploadImgBean(locPath = result.locPath, code = result.code, msg = result.msg)
                    list.add(b)
                    WCommonUtil.wLogD("图片上传失败：" + b.toString())
                } else if (result is UploadImgResult.Success) {
                    val b = UploadImgBean(data = result.bean, locPath = result.locPath)
                    list.add(b)
                    WCommonUtil.wLogD("图片上传成功：" + b.toString())
                }
                // Example: three paths, one failing, gives imageUploadCallback(1, list of three)
                // after the third reply.
                if (size == i) {
                    sdkListener?.imageUploadCallback(failedNumber, list)
                }
            }
        }
    }

    private fun uploadFile(
        category: Int = 3, filePath: String?, subCategory: Int? = null, callback: (UploadImgResult) -> Unit
    ) {

        // A null path is skipped without calling back.
        filePath?.apply {
            sdkViewModel.uploadImageByPreSign(category, filePath, subCategory, callback)
        }
    }

    fun setToken(token: String?) {
        // A null token is stored as an empty string.
        NConstant.TOKEN = token ?: ""
    }

    /**
     * 拉起支付
     * @param oldCpProductId 用于订阅变更
     */
    fun googlePay(cpProductId: String?, oldCpProductId: String? = null, source: String? = null) {
        // oldCpProductId names the subscription being changed; this overload leaves the
        // replacement mode to the pay helper.
        googlePayUtils?.pay(cpProductId, oldCpProductId, source)
    }

    /**
     * 拉起支付
     * @param oldCpProductId 用于订阅变更
     * @param subscriptionReplacementMode Google订阅商品切换方案
     */
    fun googlePay(cpProductId: String?, oldCpProductId: String? = null, source: String? = null, subscriptionReplacementMode: Int?) {
        // The replacement mode is passed through unchanged to the pay helper.
        googlePayUtils?.pay(cpProductId, oldCpProductId, source, subscriptionReplacementMode)
    }

    /**
     * Defaults to querying subscriptions.
     */
    fun queryPurchaseHistory(isSubs: Boolean = true) {
        googlePayUtils?.queryPurchaseHistory(isSubs)
    }

    fun queryProductList(productIds: List<ProductConfigBean>?) {
        googlePayUtils?.queryProductList(productIds)
    }

    /**
     * First run after 1000 ms, then every 4000 ms on the Timer's own thread. Each run reads one
     * stored verification record, parses its JSON into GoogleVerifyRequestBean and resubmits it,
     * until stopTimer runs.
     */
    private fun startTimerVerifyOrder() {
        stopTimer()
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // The catch keeps an exception from escaping run, since an uncaught exception ends
                // the Timer thread and every later retry with it.
                try {
                    val bean = SQLiteDB.getInstance(SelraVexApplication.INSTANT).queryVerifyOrderInfo()
                    WCommonUtil.wLogD("是否需要重试验单：${bean?.rqBean}")
                    // When no record or no request JSON is stored, the run does nothing.
                    bean?.rqBean?.apply {
                        val rqBean = gson.fromJson(this, GoogleVerifyRequestBean::class.java)
                        sdkViewModel.googleVerify(rqBean)
                    }
                } catch (e: Exception) {
                    WCommonUtil.wLogD("重试验单异常：$e")
                    e.printStackTrace()
                }
            }
        }, 1000, 4000)
    }

    private fun stopTimer() {
        // Cancelled and cleared so a restart creates a fresh Timer instead of scheduling on a
        // cancelled one.
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    /**
     * Deletion results come back through the callback set up in initActivity.
     */
    fun deletedPicture(uri: Uri) {
        deletePictureHelp?.deletedPicture(uri)
    }

    fun deletedPicture(imgPath: String?) {
        deletePictureHelp?.deletedPicture(imgPath)
    }

    fun getDeviceId(context: Context): String ? {
        return DeviceUtils.getDeviceId(context)
    }

    /**
     * Failure reports -1 with the exception message and no token; success reports 0, the label
     * "getFireBaseToken" and the token.
     */
    private fun getFireBaseToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                WCommonUtil.wLogD("获取FCM注册令牌失败exception:" + task.exception, null, true)
                sdkListener?.apply {
                    fireBaseTokenResult(-1, task.exception?.message)
                }
                return@addOnCompleteListener
            }
            val token = task.result
            WCommonUtil.wLogD("获取到的FireBase Token：$token")
            sdkListener?.apply {
                fireBaseTokenResult(0, "getFireBaseToken", token)
            }
        }
    }

}
