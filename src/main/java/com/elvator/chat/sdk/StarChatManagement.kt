/*
 * Keeps one shared instance, created through getInstance with an Activity that the companion
 * stores for all later dialog, preference and device-info work. Construction reads the network
 * type and operator, schedules a repeating token refresh and binds a Handler to the current
 * thread's Looper if there is one. Login results from ChatViewModel are written into the shared
 * NConstant and MConstant holders, which isResetLogin, queryUnreadMessageNumber and the head
 * upload read later. activateCustomer chains login, socket connection and customer login through
 * nested callbacks. The public login shows a loading dialog, and isClickLogin blocks repeat calls
 * until loadingDismiss clears it.
 */
package com.elvator.chat.sdk

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.star.sdk.network.tools.NConstant
import com.star.sdk.network.view.LoadingDialog
import com.elvator.chat.sdk.activity.faq.FaqListActivity
import com.elvator.chat.sdk.bean.CusRequestBean
import com.elvator.chat.sdk.bean.CusResult
import com.elvator.chat.sdk.bean.EntryConfigBean
import com.elvator.chat.sdk.bean.LoginCustomerResult
import com.elvator.chat.sdk.bean.UpdateHeadResult
import com.elvator.chat.sdk.common.listener.PublicCallback
import com.elvator.chat.sdk.common.listener.QueryUnreadMessageListener
import com.elvator.chat.sdk.common.listener.WebSocketClientListener
import com.elvator.chat.sdk.common.tools.JumpUtils
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.tools.WCommonUtil.wLog
import com.elvator.chat.sdk.common.tools.WCommonUtil.wLogE
import com.elvator.chat.sdk.common.tools.toast
import com.elvator.chat.sdk.socket.SocketUtil
import com.elvator.chat.sdk.utils.SharedPreferencesUtil
import com.elvator.chat.sdk.vm.ChatViewModel
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.java_websocket.handshake.ServerHandshake

class StarChatManagement {
    private var queryUnreadMessageListener: QueryUnreadMessageListener? = null

    /**
     * Set by the public loginSession before its request and cleared only in loadingDismiss, so a
     * second tap while a login is pending is ignored.
     */
    private var isClickLogin = false
    /**
     * Lazy, so the dialog is built from the companion's mActivity on first use and that Activity
     * stays bound to it for the life of this instance.
     */
    internal val loading by lazy { LoadingDialog(mActivity) }
    val viewModel: ChatViewModel by lazy { ChatViewModel() }
    private val gson: Gson by lazy { Gson() }

    /**
     * Null when the constructor runs on a thread without a Looper; every use goes through ?., so
     * the 30-second auto-dismiss is then skipped.
     */
    private var mHandler: Handler? = null
    private var timer: Timer? = null

    /**
     * Runs inside getInstance right after mActivity is assigned, which initBaseInfo and the lazy
     * members depend on.
     */
    init {
        NConstant.sdkVersion = "4.18.0"
        //定时刷新Token
        startUpdateTokenTimer()
        //设置基础信息
        initBaseInfo()
        mHandler = if (Looper.myLooper() != null) Handler(Looper.myLooper()!!) else null
    }

    fun setQueryUnreadMessageListener(queryUnreadMessageListener: QueryUnreadMessageListener?) {
        this.queryUnreadMessageListener = queryUnreadMessageListener
    }

    /**
     * 设置基础信息
     */
    private fun initBaseInfo() {
        // Both values are read once at construction and are not refreshed anywhere in this class.
        MConstant.networkType = WCommonUtil.getNetWorkConnectionType(mActivity)
        MConstant.simOperator = WCommonUtil.getNetworkOperatorName(mActivity)
    }

    /**
     * 用户登录会话-并且登录成功之后，存储Token和登录信息
     */
    fun loginSession(rqBean: CusRequestBean, callback: (cusResult: CusResult?) -> Unit) {
        // The flag is only reset through loadingDismiss, which both result branches and the
        // 30-second Handler timeout call.
        if (isClickLogin) return else isClickLogin = true
        loadingShow()
        // Captured from the request so the guest check below uses the type that was actually sent.
        val login_type = rqBean.type
        viewModel.login(rqBean) { loginBean, msg ->
            if (loginBean != null) {
                // On success the token, request and result go into the shared holders;
                // isResetLogin and queryUnreadMessageNumber later compare against them.
                NConstant.TOKEN = loginBean.token
                MConstant.rqLoginBean = rqBean
                MConstant.cusResultBean = loginBean
                StarCustomerManage.getInstance()?.gameInfoBean?.let {
                    // The head upload starts here and may still be running when the callback below
                    // fires.
                    updateHeadData(it.headBase64, it.cpAccountId, it.playerId)
                }
                if ("guest" == login_type) {
                    SharedPreferencesUtil.saveGuestSessionInfo(mActivity, loginBean.session_id)
                }
                // Dismissing before the callback means isClickLogin is already false when the
                // caller reacts, so a failed login can be retried at once.
                loadingDismiss()
                callback(loginBean)
            } else {
                loadingDismiss()
                (msg?.toString() ?: mActivity.getString(R.string.star_loginToCustomerServiceFailedPleaseTryAgainLater)).toast()
                callback(null)
            }
        }
    }

    /**
     * 激活客服
     */
    fun activateCustomer(activity: Activity, callback: (loginBean: CusResult?, loginCustomerBean: LoginCustomerResult?) -> Unit) {
        // Hops to Main so the chain starts on the main thread; the call itself returns
        // immediately.
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                // Uses the private overload, which builds the request from gameInfoBean, shows no
                // dialog and ignores isClickLogin.
                loginSession(activity) { loginBean ->
                    if (loginBean == null || activity.isFinishing) {
                        callback(loginBean, null)
                        return@loginSession
                    }
                    joinSocket(loginBean.token) {
                        if (it == true) {
                            //登录客服
                            viewModel.loginCustomer(null) { loginCusBean ->
                                if (loginCusBean == null) {
                                    SocketUtil.getInstance(ChatApplication.INSTANT).closeConnect(true)
                                    callback(loginBean, null)
                                    return@loginCustomer
                                }
                                callback(loginBean, loginCusBean)
                            }
                            return@joinSocket
                        }
                        // Reached when the socket did not open, so the caller receives the login
                        // result without a customer result.
                        callback(loginBean, null)
                    }
                }
            }
        }
    }

    private fun loginSession(context: Context, callback: (cusResultBean: CusResult?) -> Unit) {
        val rqLoginBean = StarCustomerManage.getInstance()!!.gameInfoBean.getLoginRqBean(context)
        val login_type = rqLoginBean.type
        // Stores results like the public overload, but ignores the server message and shows no
        // toast.
        viewModel.login(rqLoginBean) { loginBean, _ ->
            if (loginBean != null) {
                NConstant.TOKEN = loginBean.token
                MConstant.rqLoginBean = rqLoginBean
                MConstant.cusResultBean = loginBean
                StarCustomerManage.getInstance()?.gameInfoBean?.let {
                    updateHeadData(it.headBase64, it.cpAccountId, it.playerId)
                }
                if ("guest" == login_type) {
                    SharedPreferencesUtil.saveGuestSessionInfo(mActivity, loginBean.session_id)
                }
                callback(loginBean)
            } else {
                callback(null)
            }
        }
    }

    /**
     * 加入socket并在连接成功后关闭监听
     */
    internal fun joinSocket(token: String, callback: (flag: Boolean) -> Unit) {
        // The listener is set on the shared SocketUtil, replacing any earlier one until this
        // attempt clears it.
        val socketUtil = SocketUtil.getInstance(mActivity)
        // Local to this join attempt and captured by the listener, so each call counts its own
        // closes.
        var linksErrorNumber = 0
        socketUtil.setWebSocketClientListener(object : WebSocketClientListener {
            override fun onOpen(handShakeData: ServerHandshake?) {
                "webSocket链接成功，立即关闭监听".wLog()
                // Detaching first stops later open or close events on the same socket from calling
                // this callback again.
                socketUtil.setWebSocketClientListener(null)
                callback(true)
            }

            override fun onClose(code: Int, reason: String, remote: Boolean) {
                "webSocket链接关闭>>code:$code".wLogE(isSave = true)
                // Fewer than five closes only log and keep waiting; e.g. closes 1 to 4 log, close
                // 5 detaches the listener, closes the connection and reports false.
                linksErrorNumber++
                if (linksErrorNumber >= 5) {
                    socketUtil.setWebSocketClientListener(null)
                    socketUtil.closeConnect(true)
                    callback(false)
                }
            }

            // A single error ends the attempt at once, unlike onClose, which tolerates four
            // closes.
            override fun onError(ex: Exception?) {
                "webSocket链接异常>>Exception:$ex".wLogE(isSave = true)
                socketUtil.setWebSocketClientListener(null)
                socketUtil.closeConnect(true)
                callback(false)
            }
        })
        // The listener is attached before the connection starts so no early event is missed.
        socketUtil.initWebSocket(token)
    }

    /**
     * 更新头像数据，如果是登录用户，每次是否需要更新头像数据
     */
    private fun updateHeadData(headBase64Str: String?, uId: String?, playerId: String?) {
        "头像地址headBase64Str：$headBase64Str".wLog()
        // Nothing happens when either the head data or the player id is empty.
        if (TextUtils.isEmpty(headBase64Str) || TextUtils.isEmpty(playerId)) {
            return
        }
        // 如果是给的http，这里不进行处理
        if (headBase64Str?.startsWith("http") == true) {
            MConstant.cusResultBean?.head = headBase64Str
            return
        }

        // One cache entry per uId and player pair; e.g. uId "a" and playerId "p" give
        // HEAD_CACHE_KEY + "_a_p".
        val headCacheKey = Constants.HEAD_CACHE_KEY + "_" + uId + "_" + playerId
        val cacheHeadData = SharedPreferencesUtil.getDataFromSharedPreferences(mActivity, headCacheKey)
        // The upload is skipped only when the cached string equals the new head data.
        val needUpdateHead = TextUtils.isEmpty(cacheHeadData) || headBase64Str != cacheHeadData
        "头像地址 needUpdateHead：$needUpdateHead".wLog()
        if (needUpdateHead) {
            "开始更新头像".wLogE()
            headBase64Str?.let {
                // On a non-null result the returned head goes into cusResultBean and both the raw
                // data and the returned head are cached; a null result caches nothing, so the next
                // login tries again.
                viewModel.upLoadHeadData(it, object : PublicCallback {
                    override fun back(code: Int, any: Any?) {
                        if (any != null) {
                            val result = any as UpdateHeadResult
                            "头像数据已更新！！！".wLogE()
                            MConstant.cusResultBean?.head = result.head
                            SharedPreferencesUtil.saveDataToSharedPreferences(mActivity, headCacheKey, headBase64Str)
                            SharedPreferencesUtil.saveDataToSharedPreferences(mActivity, Constants.HEAD_URL_CACHE_KEY + "_" + uId + "_" + playerId, result.head)
                        }
                    }
                })
            }
        } else {
            "头像重复不需要更新".wLogE()
        }
    }

    /**
     * 获取自定义入口
     */
    fun customEntryConfig() {
        // A null list leaves the previous JumpUtils list in place.
        viewModel.customEntryConfig { list ->
            if (list != null) {
                JumpUtils.entryConfigList = list
            }
        }
    }

    /**
     * 跳转到对应入口
     */
    fun jumpToEntry(entryCode: String?) {
        // For an empty code the toast is shown only when ChatApplication is initialized, because
        // it reads strings from INSTANT.
        if (TextUtils.isEmpty(entryCode)) {
            if (ChatApplication.applicationIsInitialized()) {
                ChatApplication.INSTANT.getString(R.string.star_canFindTheEntrance, entryCode).toast()
            }
            return
        }
        // Two fixed codes are handled locally and reported through clickCustomEntry; a code shaped
        // like JSON is parsed and opened with no lookup or report; any other code is fetched from
        // the server.
        if (entryCode == "Online") {
            StarCustomerManage.getInstance()?.jumpCustomerPage(null, "Online")
            viewModel.clickCustomEntry(entryCode)
        } else if (entryCode == "GameFAQ") {
            FaqListActivity.start()
            viewModel.clickCustomEntry(entryCode)
        } else if (entryCode!!.startsWith("{") && entryCode.endsWith("}")) {
            val jsonToObject = gson.fromJson(entryCode, EntryConfigBean::class.java)
            JumpUtils.jump(jsonToObject)
        } else {
            // loadingDismiss after the lookup also clears isClickLogin.
            loadingShow()
            viewModel.getEntryConfig(entryCode) {
                if (it != null) {
                    JumpUtils.jump(it)
                } else {
                    ChatApplication.INSTANT.getString(R.string.star_canFindTheEntrance, entryCode).toast()
                }
                loadingDismiss()
            }
        }
    }

    /**
     * 读取未读消息数量
     */
    fun queryUnreadMessageNumber(rqBean: CusRequestBean) {
        // Guest requests report 0 without any network call.
        if ("guest" == rqBean.type) {//游客登录情况，直接返回，不查询
            queryUnreadMessageListener?.queryUnreadMessageBack(0)
            return
        }

        // Logs in again when there is no token or the stored login is not "gamer"; this login is
        // not saved to the shared holders, so the next call does the same. A failed login reports
        // -1.
        if (TextUtils.isEmpty(NConstant.TOKEN) || MConstant.rqLoginBean?.type != "gamer") {
            viewModel.login(rqBean) { loginBean, _ ->
                loginBean?.token?.let {
                    viewModel.queryUnreadMessageNumber(it, queryUnreadMessageListener)
                } ?: queryUnreadMessageListener?.queryUnreadMessageBack(-1)
            }
        } else {
            viewModel.queryUnreadMessageNumber(NConstant.TOKEN!!, queryUnreadMessageListener)
        }
    }

    /**
     * 上传设备信息
     */
    fun uploadDeviceInfo() {
        val customerInstance = StarCustomerManage.getInstance()
        // Returns with nothing done when StarCustomerManage or its gameInfoBean is missing.
        val rqLoginBean = if (customerInstance?.gameInfoBean == null) null else customerInstance.gameInfoBean.getLoginRqBean(mActivity)
        if (rqLoginBean == null || "gamer" != rqLoginBean.type || rqLoginBean.gamer == null) {
            return
        }

        // The MD5 of the gamer JSON keys a preference flag, so each distinct gamer profile is
        // reported until its flag is saved.
        val gamerStr = gson.toJson(rqLoginBean.gamer)
        val MD5 = WCommonUtil.md5Encrypt(gamerStr)
        val deviceState = SharedPreferencesUtil.getSharedPreferences(mActivity, MD5)
        "gamerStr:$gamerStr\n是否有上报过设备信息：$deviceState".wLog()
        if (TextUtils.isEmpty(deviceState)) {
            // Reporting is a login followed by loginCustomer with the new token; the flag "1" is
            // written only when that returns non-null, so failures retry on the next call.
            viewModel.login(rqLoginBean) { loginBean, _ ->
                if (loginBean != null) {
                    viewModel.loginCustomer(loginBean.token) {
                        if (it != null) {
                            SharedPreferencesUtil.saveDataToSharedPreferences(mActivity, MD5, "1")
                        }
                    }
                }
            }
        }
    }

    private fun loadingShow() {
        try {
            // Removes any earlier pending dismiss so only the newest 30-second timeout remains.
            mHandler?.removeCallbacksAndMessages(null)
            if (!mActivity.isFinishing) {
                loading.show()
                // Fallback dismiss after 30000 ms when no result arrives; it also resets
                // isClickLogin.
                mHandler?.postDelayed({
                    loadingDismiss()
                }, 30000L)
            }
            // Posts 0 while loading and loadingDismiss posts 1; postValue may be called from any
            // thread.
            viewModel.liveDataCustomerLoinStatus.postValue(0)
        } catch (e: Exception) {
            Log.e("STAR_LOG_E", "开启loading弹窗异常：$e")
        }
    }

    private fun loadingDismiss() {
        try {
            // Cleared first so an exception further down cannot leave login blocked.
            isClickLogin = false
            mHandler?.removeCallbacksAndMessages(null)
            // The dismiss is moved to Main so this method can be called from network callbacks as
            // well as the Handler.
            GlobalScope.launch {
                withContext(Dispatchers.Main) {
                    if (!mActivity.isFinishing && loading.isShowing) {
                        loading.dismiss()
                    }
                }
            }
            viewModel.liveDataCustomerLoinStatus.postValue(1)
        } catch (e: Exception) {
            "关闭loading弹窗异常：$e".wLogE(isSave = true)
        }
    }

    /**
     * 重新登录需要的参数是否发生了改变
     */
    fun isResetLogin(): Boolean {
        // Defaults to true when no earlier login result and request are stored.
        var flag = true
        if (MConstant.cusResultBean != null && MConstant.rqLoginBean != null) {
            //游戏请求参数
            val rqLoginBean = MConstant.rqLoginBean
            val customerInstance = StarCustomerManage.getInstance()
            val rqNowLoginBean = if (customerInstance?.gameInfoBean == null) null else customerInstance.gameInfoBean.getLoginRqBean(mActivity)
            // Same type and identical gamer JSON mean no new login; e.g. any changed field inside
            // gamer changes the JSON and keeps the flag true.
            if (rqLoginBean?.type == rqNowLoginBean?.type && gson.toJson(rqLoginBean?.gamer) == gson.toJson(rqNowLoginBean?.gamer)) {
                flag = false
            }
        }
        "是否需要重新登录:$flag".wLog()
        return flag
    }

    /**
     * Activity销毁后，调用一下，释放内存
     */
    fun onDestroy() {
        // Also resets isClickLogin and posts status 1, as a normal dismiss does.
        loadingDismiss()
        stopUpdateTokenTimer()
        // Clears the singleton only if it still points to this object, so an older instance's
        // onDestroy cannot drop a newer one.
        synchronized(Companion) { if (instance === this) instance = null }
    }

    /**
     * 开启一个定时器，定时刷新token
     */
    private fun startUpdateTokenTimer() {
        // Cancels any existing timer first so only one refresh schedule runs.
        stopUpdateTokenTimer()
        timer = Timer()
        // First run after 43,200,000 ms, which is 12 hours, then every 12 hours on the Timer's own
        // background thread.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                "触发定时刷新Token的逻辑".wLog()
                viewModel.refreshAuthToken()
            }
        }, 43200000L, 43200000L)
    }

    /**
     * 取消定时刷新Token
     */
    private fun stopUpdateTokenTimer() {
        timer?.cancel()
        timer = null
    }

    companion object {
        private var instance: StarChatManagement? = null
        /**
         * Assigned only when a new instance is created; later getInstance calls with other
         * Activities do not replace it.
         */
        internal lateinit var mActivity: Activity

        @Synchronized
        fun getInstance(activity: Activity?): StarChatManagement? {
            // A null activity with no instance returns null, and a non-null activity is ignored
            // once an instance exists.
            if (instance == null && activity != null) {
                mActivity = activity
                instance = StarChatManagement()
            }
            return instance
        }
    }
}
