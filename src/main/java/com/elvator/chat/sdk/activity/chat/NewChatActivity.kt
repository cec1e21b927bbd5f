/*
 * Runs the customer-service chat screen. It logs the customer in through StarChatManagement, then
 * builds a PublicChatControl and asks ChatViewModel for config, emoji, robot info, bottom buttons
 * and history pages. The ViewModel's LiveData observers feed NewChatAdapter. Socket traffic
 * arrives through the StarChatUtil listeners registered in initWebSocket: receive appends new
 * messages, updateStatus patches sent ones, and offlineMessageListener and seqIsContinuous fetch
 * any seq gap between the newest listed message and the server. initConfig must succeed before
 * getData runs, because chatId, sessionId and control are only set in its callback. onDestroy
 * unregisters the listeners and closes the socket.
 */
package com.elvator.chat.sdk.activity.chat

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.StarChatManagement
import com.elvator.chat.sdk.StarChatUtil
import com.elvator.chat.sdk.activity.faq.FaqDetailsActivity
import com.elvator.chat.sdk.adapter.FaceFragmentPageAdapter
import com.elvator.chat.sdk.adapter.chat.BtnMenuAdapter
import com.elvator.chat.sdk.adapter.chat.NewChatAdapter
import com.elvator.chat.sdk.bean.CustomerBtnMenuBean
import com.elvator.chat.sdk.bean.ExpandInfoBean
import com.elvator.chat.sdk.bean.SessionInfoResult
import com.elvator.chat.sdk.common.base.WBaseActivity
import com.elvator.chat.sdk.common.listener.PublicCallback
import com.elvator.chat.sdk.common.listener.WebSocketClientListener
import com.elvator.chat.sdk.common.page.PublicWebActivity
import com.elvator.chat.sdk.common.tools.GlideUtils.imgLoad
import com.elvator.chat.sdk.common.tools.JumpUtils
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.tools.WCommonUtil.wLog
import com.elvator.chat.sdk.common.tools.WViewUtils
import com.elvator.chat.sdk.common.tools.language.LanguageUtil
import com.elvator.chat.sdk.control.PublicChatControl
import com.elvator.chat.sdk.databinding.StarActChatBinding
import com.elvator.chat.sdk.dialog.CommentDialog
import com.elvator.chat.sdk.dialog.SwitchLanguageDialog
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.http.result.EmoResult
import com.elvator.chat.sdk.listener.MessageStatusListener
import com.elvator.chat.sdk.listener.OfflineMessageListener
import com.elvator.chat.sdk.listener.OnFaceClickListener
import com.elvator.chat.sdk.listener.ReceiveMessageListener
import com.elvator.chat.sdk.socket.SocketUtil
import com.elvator.chat.sdk.utils.SystemUtils
import com.elvator.chat.sdk.utils.Util
import com.elvator.chat.sdk.vm.ChatViewModel

import java.util.Timer
import java.util.TimerTask

import org.java_websocket.handshake.ServerHandshake

class NewChatActivity :
    WBaseActivity<StarActChatBinding, ChatViewModel>(),
    ReceiveMessageListener,
    MessageStatusListener,
    OnFaceClickListener, SwipeRefreshLayout.OnRefreshListener,
    TextWatcher,
    ViewTreeObserver.OnGlobalLayoutListener,
    SocketUtil.ReLoginCustomListener, OfflineMessageListener {

    /**
     * Null until initConfig's login callback succeeds; every use goes through ?., so sends, image
     * picks and typing updates made before login do nothing.
     */
    @JvmField
    internal var control: PublicChatControl? = null
    /**
     * Both ids stay empty until the login callback; sessionId identifies the customer's own
     * messages in receive and filterUnreadReceive.
     */
    private var sessionId: String = ""
    private var chatId: String = ""
    /**
     * Lazy, so the adapter is built only on first use in initView, with the screen's ViewModel
     * already available.
     */
    private val adapter: NewChatAdapter by lazy { NewChatAdapter(this, viewModel = viewModel) }
    /**
     * Each emoji result's list is appended as one more page, and the whole list is handed to a new
     * FaceFragmentPageAdapter.
     */
    private val faces: MutableList<List<EmoResult.Emoji>> = arrayListOf()
    /**
     * Typing-status timer; null means none is running, which onTextChanged checks before starting
     * another.
     */
    private var timer: Timer? = null
    /**
     * True when the last visible row is at or past the last adapter item; lastItemIsVisible
     * returns true straight away when this is set.
     */
    private var scrollToBottom = true
    /**
     * Seq that toSeqPosition could not find in the loaded list; bindMessageInfo scrolls to it once
     * the next page arrives, then clears it.
     */
    private var rollingSeq: Long? = null
    /**
     * lSeq and lastSeq start at the chat's last seq from login; lastSeq is later reset to the top
     * item's seq before each older-page request.
     */
    private var lSeq: Long = 0L
    private var lastSeq: Long = 0L
    /**
     * First seq of the chat from login, passed as the lower bound of every history and record
     * request.
     */
    private var minSeq: Long = 0L
    private val postFaceView: LinearLayout by lazy { binding.faceLayout }
    /**
     * Handler on the looper of the thread that first reads it. Looper.myLooper() is null on a
     * thread with no looper, so handle would be null and every handle?. call would be skipped.
     */
    private val handle by lazy {
        Looper.myLooper()?.let {
            Handler(it)
        }
    }

    // 聊天框所在的布局
    private val bottomControls: LinearLayout by lazy { binding.layoutBottomControls }
    /**
     * Starts at -1 so the first positive keyboard height seen in onGlobalLayout counts as a
     * change.
     */
    private var lastHeightDifference = -1

    // 自定义按钮菜单
    private val menuAdapter: BtnMenuAdapter by lazy { BtnMenuAdapter() }


    private val _gson: Gson by lazy { Gson() }


    /**
     * Uses the installed app's name, falling back to the session-service string when none is
     * returned.
     */
    private val appTitle by lazy { SystemUtils.getAppName(this) ?: getString(R.string.star_sessionService) }
    /**
     * Blocks overlapping reLogin calls; it is cleared in the login callback whether or not login
     * succeeded.
     */
    private var isRqLoginCustomer: Boolean = false
    private var customerLanguageCode: String? = null

    /**
     * A choice made in the dialog goes through switchLanguage with isSwitch = true, so the server
     * is told as well as the chip updated.
     */
    private val switchLanguageDialog: SwitchLanguageDialog by lazy {
        SwitchLanguageDialog(this) {
            switchLanguage(it?.code, true)
        }.builder()
    }
    /**
     * Restores the app title after the peer's typing indicator; showInputing posts it with a 60 s
     * delay.
     */
    private val inputtingRunnable: Runnable = Runnable {
        binding.tvAppName.text = appTitle
    }

    private var replyMsg: Message? = null
    private var showLanguageCode: String? = MConstant.LANGUAGE_CODE
    /**
     * Number of messages between the top loaded seq and a jump target, computed in toSeqPosition.
     */
    private var msgPositionPageSize: Long = 0L

    // 入口
    private val entryCode: String? by lazy {
        intent.getStringExtra("entryCode")
    }

    /**
     * The chip update is posted to the view so it runs on the UI thread after layout. An empty
     * code is shown as the default MConstant.LANGUAGE_CODE, and the server is only called when
     * isSwitch is set and the code is non-null.
     */
    private fun switchLanguage(languageCode: String?, isSwitch: Boolean = false) {
        binding.tvSwitchLanguage.post {
            showLanguageCode = if (TextUtils.isEmpty(languageCode)) MConstant.LANGUAGE_CODE else languageCode
            binding.tvSwitchLanguage.text = showLanguageCode
            binding.layoutLanguage.visibility = View.VISIBLE
        }
        if (isSwitch) {
            languageCode?.let { viewModel.switchLanguage(chatId, it) }
        }
    }

    /**
     * Widest range of rows seen during one scroll gesture; -1 means nothing has been collected
     * since the last report.
     */
    private var rvStartPosition = -1
    private var rvEndPosition = -1

    // 滚动监听器
    private val recyclerScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any popup open on a row is closed as soon as the list moves.
                adapter.closePop()
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                layoutManager?.let {
                    var firstVisiblePosition = it.findFirstVisibleItemPosition()
                    var lastVisiblePosition = it.findLastVisibleItemPosition()
                    // Puts the two positions in ascending order so the slice in
                    // filterUnreadReceive gets a valid range.
                    if (firstVisiblePosition > lastVisiblePosition) {
                        val temp = firstVisiblePosition
                        firstVisiblePosition = lastVisiblePosition
                        lastVisiblePosition = temp
                    }
                    // State 0 is RecyclerView's idle state. Example: during a drag from rows
                    // 10..20 to rows 5..15, the range grows to 5..20 and is reported once on
                    // settle.
                    if (rvNewState == 0) {
                        filterUnreadReceive(firstVisiblePosition, lastVisiblePosition)
                        rvStartPosition = -1
                        rvEndPosition = -1
                    } else {
                        if (rvStartPosition == -1 || firstVisiblePosition < rvStartPosition) {
                            rvStartPosition = firstVisiblePosition
                        }
                        if (lastVisiblePosition > rvEndPosition) {
                            rvEndPosition = lastVisiblePosition
                        }
                    }
                    // Example: with 50 items, a last visible position of 49 sets the flag, so
                    // incoming messages keep the list pinned to the bottom.
                    scrollToBottom = lastVisiblePosition >= adapter.itemCount - 1
                }
            }

            // Records the state for onScrolled and flushes the collected range when scrolling
            // stops; a -1 bound makes filterUnreadReceive return without sending.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                rvNewState = newState
                if (newState == 0) {
                    filterUnreadReceive(rvStartPosition, rvEndPosition)
                    rvStartPosition = -1
                    rvEndPosition = -1
                }
            }
        }

    /**
     * Callback used by the adapter's rows. Code 1 loads a message's content into the input and
     * takes its reply_msg as the reply target, code 2 sets the reply target, and code 3 jumps to
     * the message's seq. A null payload is ignored for every code.
     */
    private val publicListener =
        object : PublicCallback {
            override fun back(code: Int, any: Any?) {
                if (any == null) return
                when (code) {
                    1 -> {
                        val message = any as Message
                        binding.editText.apply {
                            setText(message.content)
                            text?.let {
                                if (it.isNotEmpty()) {
                                    // The cursor is moved in a posted task so it lands after
                                    // setText has been applied; any exception is only printed.
                                    this.post {
                                        try {
                                            this.setSelection(this.text.length)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                            }
                        }
                        replyMsg = message.reply_msg
                        initReply()
                    }
                    2 -> {
                        replyMsg = any as Message
                        initReply()
                    }
                    3 -> {
                        val message = any as Message
                        toSeqPosition(message.seq)
                    }
                }
            }
        }

    /**
     * Wires the views only; nothing here needs login, so the chat data is loaded later by
     * initConfig.
     */
    override fun initView() {
        binding.topBar.setActivity(this)
        binding.topBar.setTitle(" ")
        binding.tvAppName.text = appTitle
        WViewUtils.setOnApplyWindowInsetsListener(binding.layoutBottom, 1)
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        binding.recyclerView.let {
            it.adapter = this.adapter
            it.addOnScrollListener(recyclerScrollListener)
        }
        binding.apply {
            inService.let {
                it.tvManualCustomerService.setOnClickListener { view -> onClick(view) }
                it.tvServiceEvaluation.setOnClickListener { view -> onClick(view) }
            }
            // The retry icon shown after a failed login reruns the whole login and setup.
            imgRefreshLogin.setOnClickListener { initConfig() }
            menuAdapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.SlideInRight)
            rvBtnMenu.adapter = menuAdapter
        }
        initAdapter()
        initEditChat()
    }

    /**
     * Observers are registered before initConfig starts, so the first results of the requests made
     * in getData are delivered to them.
     */
    override fun initData() {
        // 获取按钮
        viewModel.liveDataButtonList.observe(this) {
            // A null button bean hides the service bar; otherwise the bean is bound, and the list
            // is pinned to the bottom again if it was there, since the bar takes space.
            binding.inService.layoutService.visibility = if (it == null) View.GONE else {
                binding.inService.bean = it
                if (scrollToBottom) {
                    binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
                }
                View.VISIBLE
            }
        }
        // Menu entries with an empty name are dropped before binding.
        viewModel.liveDataBtnMenuList.observe(this) { list ->
            bindBtnMenu(list?.filter { !TextUtils.isEmpty(it.name) })
        }
        viewModel.liveDataMsgList.observe(this) {
            bindMessageInfo(it?.toMutableList())
        }
        viewModel.liveDataSpeech.observe(this) {
            if (it != null) {
                control?.sendSpeechMsg(it)
            }
        }
        // The emitted value is an item index; only when it is the last item and the bottom is in
        // view does the list scroll again, 100 ms later, after the row has been laid out.
        viewModel.liveDataJsoup.observe(this) {
            val lastIndex = adapter.data.size - 1
            if (it != null && it == lastIndex && lastItemIsVisible()) {
                handle?.postDelayed({
                    binding.recyclerView.scrollToPosition(lastIndex)
                }, 100)
            }
        }
        // Media config and the recall flag are stored globally. The language chip is only shown
        // when the config has a non-empty language list, and it starts on the chat's language code
        // from login.
        viewModel.liveDataAppConfig.observe(this) {
            if (it != null) {
                MConstant.appConfigBean = it.media_config
                MConstant.showRecallMessage = it.show_recall_message != null && it.show_recall_message == 1
                bindRightBtn(it.feedback)
                val languageList = it.language_config?.language_list
                switchLanguageDialog.setData(languageList?.toMutableList())
                if (languageList != null && languageList.isNotEmpty()) {
                    switchLanguage(customerLanguageCode)
                }
            }
        }

        // A status update carries the complaint's language code, which is shown without telling
        // the server again.
        viewModel.liveDataComplaintStatus.observe(this) { info ->
            switchLanguage(info.language_code)
        }
        initConfig()
    }

    /**
     * The top-right button is shown and wired only when the bean has a non-empty icon; nothing
     * here hides it again.
     */
    private fun bindRightBtn(bean: CustomerBtnMenuBean?) {
        bean?.let { it_bean ->
            binding.imgOpt.let {
                if (!TextUtils.isEmpty(it_bean.icon)) {
                    it.visibility = View.VISIBLE
                    it.imgLoad(it_bean.icon)
                    it.setOnClickListener {
                        clickMenuJump(it_bean)
                    }
                }
            }
        }
    }

    // 绑定,自定义菜单
    private fun bindBtnMenu(dataList: List<CustomerBtnMenuBean>?) {
        binding.rvBtnMenu.let {
            it.post {
                it.visibility = if (dataList == null || dataList.isEmpty()) View.GONE
                else {
                    if (menuAdapter.data.size != dataList.size || it.visibility == View.GONE) {
                        menuAdapter.setList(dataList)
                    }
                    View.VISIBLE
                }
                if (lastItemIsVisible()) {
                    rvScrollToPosition()
                }
            }
        }
    }

    // 获取配置
    private fun initConfig() {
        binding.imgRefreshLogin.visibility = View.GONE
        binding.progressBar.visibility = View.VISIBLE
        binding.swipeRefreshLayout.isEnabled = false
        SocketUtil.getInstance(if (ChatApplication.applicationIsInitialized()) ChatApplication.INSTANT else application).closeConnect(true)
        StarChatManagement.getInstance(this)?.activateCustomer(this) { result, chatInfo ->
            "完成客诉登录--isFinishing:${this.activity?.isFinishing}".wLog()
            if (this.activity?.isFinishing == true) {
                return@activateCustomer
            }
            runOnUiThread {
                // Any null result leaves the screen on the retry icon.
                if (result == null || chatInfo == null) {
                    binding.progressBar.visibility = View.GONE
                    binding.imgRefreshLogin.visibility = View.VISIBLE
                } else {
                    minSeq = chatInfo.first_SEQ
                    this@NewChatActivity.lSeq = chatInfo.last_SEQ
                    lastSeq = this@NewChatActivity.lSeq
                    chatId = chatInfo.chat_id
                    // The !! requires the login result to carry a session_id; a null one throws
                    // here.
                    sessionId = result.session_id!!
                    control = PublicChatControl(this, binding, viewModel, adapter, chatId, 3, result)
                    customerLanguageCode = chatInfo.language_code
                    getData()
                }
            }
        }
    }

    /**
     * Runs once per successful login: it starts the token timer, shows the input bar, and starts
     * the refresh spinner that bindMessageInfo stops. It then fires all data requests, including
     * the first history page at offset 0 bounded by minSeq and lastSeq.
     */
    private fun getData() {
        control?.startUpdateTokenTimer()
        binding.imgRefreshLogin.visibility = View.GONE
        binding.progressBar.visibility = View.GONE
        binding.layoutBottom.visibility = View.VISIBLE
        binding.swipeRefreshLayout.isEnabled = true
        binding.swipeRefreshLayout.isRefreshing = true
        viewModel.getAppConfigInfo()
        initFaceView()
        initWebSocket()
        getRobotInfo()
        // control is non-null at this point, since initConfig sets it just before calling getData.
        control?.sendDeletedMsg()
        viewModel.pushWelcome(chatId, entryCode)
        viewModel.customerBottomBtn(chatId)
        "lastSeq>$lastSeq>>>${lastSeq > 30}".wLog()
        // A full page is only asked for when more than 30 messages exist in total.
        viewModel.getHistoryMessages(this, chatId, 0, minSeq = minSeq, lastSeq = lastSeq, isNeedSatisfyPage = (lastSeq > 30))
    }


    // 获取机器人信息
    private fun getRobotInfo() {
        // Among the session entries returned, the last one with an empty session_id supplies the
        // avatar and nickname shown on robot messages.
        viewModel.getSessionsInfo(arrayListOf(sessionId)) {
            (it as SessionInfoResult).run {
                val robot = items?.findLast { user -> TextUtils.isEmpty(user.session_id) }
                robot?.let {
                    adapter.setRobotAvatarAndNickName(it.head, it.name)
                }
            }
        }
    }

    // 绑定获取到的历史消息
    private fun bindMessageInfo(it: MutableList<Message>?) {
        "获取到的历史消息：${it?.size}\nlSeq:$lSeq\nlastSeq:$lastSeq".wLog()
        binding.swipeRefreshLayout.isRefreshing = false
        loadingDismiss()
        if (it != null) {
            if (it.size > 0) {
                adapter.data.let { list ->
                    if (list.size > 0) {
                        val pageTop = list[0].seq
                        // This local minSeq shadows the field; it is the page's last seq, not the
                        // chat's first.
                        val minSeq = it[it.size - 1].seq
                        if (minSeq > pageTop) {
                            adapter.addData(it)
                            viewModel.clearingOfflineMessages(chatId, minSeq)
                        } else {
                            adapter.addData(0, it)
                        }
                    } else {
                        adapter.setNewInstance(it)
                        binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
                    }
                }
            }
        }

        // 滚动到指定序列号的消息
        this.rollingSeq?.let { seq ->
            val pos = adapter.data.indexOfFirst {
                it.seq == seq && Constants.SEND_MESSAGE_SUCCESS == it.msg_status
            }
            binding.recyclerView.scrollToPosition(pos)
            rollingSeq = null
        }

        // 已到第一条消息时不显示下拉加载
        val list = adapter.data
        // Pull-to-load is disabled once the list is empty or its top item has seq 1 or less, since
        // nothing older exists.
        binding.swipeRefreshLayout.isEnabled = !(list.size == 0 || list[0].seq <= 1L)
    }

    private fun initAdapter() {
        adapter.initAdapter()
        adapter.listener = publicListener
        // Menu taps share the same handling as the top-right button.
        menuAdapter.setOnItemClickListener { adapter, _, i ->
            val bean = adapter.data[i] as CustomerBtnMenuBean
            clickMenuJump(bean)
        }
    }

    /**
     * The click is reported to the server first for every click_type. Types 2 to 7 then transfer
     * to a human, open the rating dialog, open a web page, jump, or open FAQ details; any other
     * type is only reported.
     */
    private fun clickMenuJump(bean: CustomerBtnMenuBean) {
        viewModel.customerClickMenu(sessionId, chatId, bean.menu_id)
        when (bean.click_type) {
            2 -> viewModel.transferHuman(chatId) // 转人工
            3 -> {
                CommentDialog(this, chatId, viewModel).show()
            }
            4 -> {
                // The web page receives chatId and the bean serialized to JSON as its expandInfo
                // argument.
                val jumpMsg = ExpandInfoBean(chatId, bean)
                PublicWebActivity.start(this, bean.string_param, isAddArgument = true, expandInfo = _gson.toJson(jumpMsg))
            }
            5 -> {
                JumpUtils.jump(-1, bean.string_param)
            }
            // 常见问题
            6 -> FaqDetailsActivity.start(faqId = bean.data_id, isFaq = 1, jumpType = 2)
            // 问答
            7 -> FaqDetailsActivity.start(categoryId = bean.data_id ?: 0, jumpType = 3)
        }
    }

    /**
     * Registers this activity for incoming messages, status updates, offline notices and emoji
     * clicks, then binds the socket to the chat and starts its heartbeat. Socket open and close
     * events set the title; both switch to the UI thread before touching views.
     */
    private fun initWebSocket() {
        StarChatUtil.getInstance().apply {
            registerReceiveMessageListener(this@NewChatActivity)
            registerMessageStatusListener(this@NewChatActivity)
            registerOfflineMessageListener(this@NewChatActivity)
            setOnFaceClickListener(this@NewChatActivity)
        }

        SocketUtil.getInstance(this)?.run {
            setChatID(chatId)
            setReLoginCustomListener(this@NewChatActivity)
            sendHeartBeat()
        }
        SocketUtil.getInstance(this).setWebSocketClientListener(object : WebSocketClientListener {
            override fun onOpen(serverHandshake: ServerHandshake?) {
                "聊天界面收到 Socket状态变化消息-onOpen".wLog()
                runOnUiThread {
                    binding.tvAppName.text = appTitle
                }
            }

            override fun onClose(code: Int, reason: String?, remote: Boolean) {
                "聊天界面收到 Socket状态变化消息-onClose".wLog()
                runOnUiThread {
                    binding.tvAppName.text = getString(R.string.star_connecting)
                }
            }

            override fun onError(ex: Exception?) {
                "聊天界面收到 Socket状态变化消息-onError".wLog()
            }
        })
    }

    /**
     * Sets up typing status, keyboard tracking, the send-button toggle and IME send for the input
     * box.
     */
    private fun initEditChat() {
        binding.editText.let { editText ->
            chatIsFocused(editText)
            editText.viewTreeObserver.addOnGlobalLayoutListener(this)
            editText.addTextChangedListener(this)
            editText.setOnEditorActionListener { _, i, event ->
                if (i == EditorInfo.IME_ACTION_SEND && (event == null || event.action == KeyEvent.ACTION_UP)) {
                    control?.sendMsg(replyMsg)
                    onClick(binding.inReply.imgReplyClose)
                }
                false
            }
        }
    }

    /**
     * Does nothing while the adapter is empty, so no invalid position is scrolled to.
     */
    private fun rvScrollToPosition() {
        "执行滚动到底部".wLog()
        if (adapter.itemCount > 0) {
            binding.recyclerView.scrollToPosition(adapter.data.size - 1)
        }
    }


    /**
     * Always stops any running timer first. A new one starts only when the service bar is gone and
     * the box is focused and non-empty; it then sends the current text as typing status right away
     * and every 1000 ms.
     */
    private fun chatIsFocused(edit: EditText = binding.editText) {
        stopTimer()
        val visibility = binding.inService.layoutService.visibility
        if (visibility == View.GONE && edit.isFocused && !TextUtils.isEmpty(edit.text)) {
            timer = Timer().apply {
                // 输入框有焦点且有内容时，每秒发送一次输入中状态
                schedule(object : TimerTask() {
                    // Runs on the Timer's own thread and stops itself once the box loses focus or
                    // is emptied.
                    override fun run() {
                        if (edit.isFocused && !TextUtils.isEmpty(edit.text)) {
                            control?.sendFocusedMsg(edit.text.toString())
                        } else {
                            stopTimer()
                        }
                    }
                }, 0, 1000)
            }
        }
    }

    internal fun stopTimer() {
        timer?.run {
            cancel()
            timer = null
        }
    }

    /**
     * Last scroll state from onScrollStateChanged; 0 is idle and makes onScrolled report visible
     * rows at once.
     */
    private var rvNewState = 0
    /**
     * Scrolls to a loaded message with this seq, skipping those with msg_status 1 or 4. Otherwise
     * it loads the messages in between and lets bindMessageInfo finish the jump. Example: top seq
     * 120 and target 80 give a page size of 40, requested below seq 119 at offset equal to the
     * list size. It expects at least one loaded message, since list[0] is read.
     */
    fun toSeqPosition(seq: Long) {
        val list = adapter.data
        val pos = list.indexOfFirst {
            (seq == it.seq && 1 != it.msg_status) && 4 != it.msg_status
        }
        if (pos != -1) {
            binding.recyclerView.scrollToPosition(pos)
        } else {
            val pos1 = list.size
            rollingSeq = seq
            lastSeq = list[0].seq
            msgPositionPageSize = lastSeq - seq
            loadingShow()
            viewModel.getHistoryMessages(activity, chatId, pos1, msgPositionPageSize.toInt(), minSeq, (lastSeq - 1))
        }
    }

    /**
     * Each emitted result with a non-null emoji list adds one page, and the pager gets a new
     * adapter over all pages so far.
     */
    private fun initFaceView() {
        viewModel.liveDataEmoResult.observe(this) {
            it?.let {
                val it_list = it.emojis ?: return@observe
                faces.add(it_list)
                val adapter = FaceFragmentPageAdapter(supportFragmentManager, faces)
                binding.viewPager.adapter = adapter
            }
        }
        viewModel.loadEmojiData()
    }

    /**
     * True when the list was last seen at the bottom, or when the last item is fully visible; any
     * layout manager other than LinearLayoutManager gives false.
     */
    private fun lastItemIsVisible(): Boolean {
        return if (scrollToBottom) true else {
            when (val layoutManager = binding.recyclerView.layoutManager) {
                is LinearLayoutManager -> {
                    layoutManager.findLastCompletelyVisibleItemPosition() == adapter.itemCount - 1
                }
                else -> {
                    false
                }
            }
        }
    }

    /**
     * Checks for a gap between the newest listed seq and cSeq and fetches the missing records. For
     * a sent message the message itself is already last, so the item before it is compared.
     * Example: last seq 100 and cSeq 104 give pageSize 4, so 3 records ending at seq 103 are
     * requested. A listed seq of 0 falls back to the last item's presetSeq. The return value is
     * the constant true, so callers add the message while the fetch runs.
     */
    @Synchronized
    private fun seqIsContinuous(cSeq: Long, isSend: Boolean = false): Boolean {
        val isContinue = true
        val list = adapter.data
        val size = list.size
        if ((size > 0 && !isSend) || (isSend && size > 1)) {
            val data = if (!isSend) list[size - 1] else list[size - 2]
            val seq = data.seq
            val listMaxSeq = if (seq > 0L) seq else list[size - 1].presetSeq
            val pageSize = cSeq - listMaxSeq
            "isSend：$isSend>>是否有丢消息pageSize：$pageSize>>>listMaxSeq:$listMaxSeq>>>>seq:$seq》》》cSeq：$cSeq".wLog()
            if (pageSize > 1L) {
                viewModel.getMessageRecords(this, chatId, pageSize.toInt() - 1, minSeq, cSeq - 1, null, false, list)
            }
        }
        return isContinue
    }

    /**
     * Applies a status update to the matching message. A message with no id that belongs to
     * another chat is dropped.
     */
    @Synchronized
    override fun updateStatus(message: Message?) {
        if (message == null) return
        // The list changes on the UI thread only; looked up from the socket thread while a page
        // is inserted, it threw and the update was lost.
        if (Looper.myLooper() != Looper.getMainLooper()) return runOnUiThread { updateStatus(message) }
        if (TextUtils.isEmpty(message.message_id) && message.chatId != chatId) {
            return
        }
        var index = -1
        var ref = false
        val list = adapter.data
        val msgType = message.msg_type
        // 回复了本消息的消息，待修改其状态
        val referList: List<Message> = if (16 == msgType && message.chatId == chatId) {
            list.filter { message.seq == it.reply_seq }
        } else arrayListOf()
        if (referList.isNotEmpty()) {
            ref = true
            for (it in referList) {
                index = list.indexOf(it)
                if (index > -1) {
                    it.reply_seq = -it.reply_seq
                    list[index] = it
                }
            }
        }

        // Matched by message_id first, taking the last occurrence. Failing that, it matches by seq
        // among rows that are neither failed nor still loading.
        index = list.indexOfLast {
            it.message_id == message.message_id
        }
        if (index == -1) {
            index = list.indexOfLast {
                it.seq == message.seq && !(Constants.SEND_MESSAGE_FAILED == it.msg_status || it.msg_status == Constants.SEND_MESSAGE_LOADING)
            }
        }
        if (-1 != index) { //更新发送消息的状态
            val data = list[index]
            // Only positive values overwrite: sendTime and seq are kept when the update carries 0,
            // and a msg_status of 0 leaves the status unchanged.
            if (message.sendTime > 0L) {
                data.sendTime = message.sendTime
            }

            if (16 == msgType) {
                data.msg_type = msgType
            } else {
                data.hint = message.hint
                data.read_num = message.read_num
                val it_isSend = message.msg_status
                if (message.seq > 0L) {
                    data.seq = message.seq
                }

                if (Constants.SEND_MESSAGE_SUCCESS == it_isSend && Constants.SEND_MESSAGE_SUCCESS != it_isSend) {
                    seqIsContinuous(data.seq, true)
                }
                if (it_isSend != 0) {
                    data.msg_status = it_isSend
                }
            }
            // Already on the UI thread here, so this runs at once. The item is refreshed with the
            // updated message as payload, or the whole list is refreshed when reply rows changed.
            runOnUiThread {
                if (ref) {
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.notifyItemChanged(index, data)
                }
            }
        } else if (ref) {
            runOnUiThread {
                adapter.notifyDataSetChanged()
            }
        }
    }


    /**
     * Everything runs on the UI thread. msg_type 15 in this chat only drives the typing indicator.
     * The customer's own messages are not added unless their type is 7 or 18; for the rest, only a
     * failed status is copied onto the row.
     */
    override fun receive(message: Message?) {
        if (message == null) return
        runOnUiThread {
            if (message.chatId == chatId && message.msg_type == 15) {
                showInputing(message)
                return@runOnUiThread
            }
            if (sessionId == message.sender && message.msg_type != 7 && message.msg_type != 18) {
                if (message.msg_status == Constants.SEND_MESSAGE_FAILED) {
                    adapter.updateDataMsgStatus(message)
                }
                return@runOnUiThread
            }

            // msg_type 10 with one of these contents reloads status, opens the language dialog, or
            // reloads the bottom buttons. Every other message is checked for a seq gap, appended,
            // and scrolled into view when the bottom is visible or its type is 18.
            if (message.chatId == chatId) {
                if (message.msg_type == 10 && "complaint_info_update" == message.content) {
                    viewModel.customerStatus(message.chatId)
                } else if (message.msg_type == 10 && "complaint_lang_change" == message.content) {
                    switchLanguageDialog.show(showLanguageCode)
                } else if (message.msg_type == 10 && ("update_button_list" == message.content || "flow_complaint_finished" == message.content)) {
                    viewModel.customerBottomBtn(message.chatId)
                } else {
                    if (seqIsContinuous(message.seq)) {
                        adapter.addDataMsg(message)
                        if (lastItemIsVisible() || message.msg_type == 18) {
                            val endPos = adapter.itemCount - 1
                            binding.recyclerView.scrollToPosition(endPos)
                        }
                    }
                }
                val msgType = message.msg_type
                // msg_type 19 always forces a scroll to the bottom, even when the user had
                // scrolled up.
                if (msgType == 19) {
                    rvScrollToPosition()
                }
            }
        }
    }

    // 点击屏幕收起键盘
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN is inspected, and the event is always passed on afterwards, so taps
        // still reach their views.
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v == null) {
                isHideKeyboard(ev)
            } else {
                // 判断当前焦点是否是一个输入框
                if (WCommonUtil.isShouldHideInput(v, ev)) {
                    // The 200 ms delay lets the tap reach its target before the panels and
                    // keyboard close.
                    postFaceView.postDelayed({
                        postFaceView.visibility = View.GONE
                        binding.layoutMore.visibility = View.GONE
                        Util.hideKeyboard(binding.editText)
                    }, 200)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Closes whichever panel is open, face first, when the touch y is at or above the bottom bar's
     * top in window coordinates; taps on the bar or panel keep it open.
     */
    private fun isHideKeyboard(event: MotionEvent) {
        if (postFaceView.visibility == View.VISIBLE) {
            // 获取底部输入栏的位置
            val faceLocation = IntArray(2)
            bottomControls.getLocationInWindow(faceLocation)
            // 点击在输入栏上方，关闭表情面板
            if (event.y <= faceLocation[1]) {
                postFaceView.visibility = View.GONE
            }
        } else if (binding.layoutMore.visibility == View.VISIBLE) {
            // 获取底部输入栏的位置
            val moreLocation = IntArray(2)
            bottomControls.getLocationInWindow(moreLocation)
            // 点击在输入栏上方，关闭更多面板
            if (event.y <= moreLocation[1]) {
                binding.layoutMore.visibility = View.GONE
            }
        }
    }


    /**
     * Shared by the view click listeners and by code. Send and IME send both call it with the
     * reply close button to clear the reply preview.
     */
    fun onClick(v: View) {
        when (v.id) {
            R.id.img_more -> {// 更多按钮
                Util.hideKeyboard(binding.editText)
                if (!binding.layoutMore.isShown) {
                    binding.layoutMore.visibility = View.VISIBLE
                    postFaceView.visibility = View.GONE
                    rvScrollToPosition()
                } else {
                    binding.layoutMore.visibility = View.GONE
                }
            }
            R.id.img_face -> {// 发送表情
                Util.hideKeyboard(binding.editText)
                // The keyboard is hidden first, and the panel is toggled 200 ms later.
                postFaceView.postDelayed({
                    if (postFaceView.visibility == View.GONE) {
                        binding.layoutMore.visibility = View.GONE
                        postFaceView.visibility = View.VISIBLE
                        rvScrollToPosition()
                    } else {
                        postFaceView.visibility = View.GONE
                    }
                }, 200)
            }
            R.id.img_camera -> control?.selectImg(0)
            R.id.img_picture -> control?.selectImg(1)
            // The current reply target goes with the message, and the preview is cleared right
            // after.
            R.id.tv_send -> {// 发送
                control?.sendMsg(replyMsg)
                onClick(binding.inReply.imgReplyClose)
            }
            R.id.img_reply_close -> {
                replyMsg = null
                binding.inReply.apply {
                    tvContent.text = ""
                    inRoot.visibility = View.GONE
                }
            }

            R.id.tv_manualCustomerService -> viewModel.transferHuman(chatId) // 转人工
            R.id.tv_serviceEvaluation ->
                CommentDialog(this, chatId, viewModel)
                    .show()
            R.id.layout_language -> switchLanguageDialog.show(showLanguageCode)
        }
    }

    /**
     * contentMsgType "1" shows the typing text and posts the reset for 60 s later. Any other value
     * restores the title at once. A pending reset is always removed first, so a newer typing
     * message restarts the 60 s.
     */
    @Synchronized
    private fun showInputing(msg: Message) {
        val contentMsgType = msg.contentMsgType
        val string: String = if (contentMsgType == "1") {
            getString(R.string.star_inputting)
        } else {
            appTitle
        }
        binding.tvAppName.text = string
        handle?.run {
            removeCallbacks(inputtingRunnable)
            if (contentMsgType == "1") {
                postDelayed(inputtingRunnable, 60 * 1000)
            }
        }
    }

    /**
     * Slices the inclusive row range and keeps other senders' rows whose itemType is not 2. Of
     * those, rows with read_num 0 and outside the listed msg_type and msg_status values are sent
     * as one read-receipt batch; an empty batch sends nothing.
     */
    @Synchronized
    private fun filterUnreadReceive(rvStartPosition: Int, rvEndPosition: Int) {
        if (rvStartPosition == -1 || rvEndPosition == -1) return
        val list: MutableList<Message> = adapter.data
        val subList = list.slice(rvStartPosition..rvEndPosition)
        val newList = subList.filter {
            sessionId != it.sender && it.itemType != 2
        }
        val unReadList = newList.filter {
            it.read_num == 0 &&
                    it.msg_type != 16 &&
                    it.msg_type != 18 &&
                    it.msg_type != 17 &&
                    it.msg_status != 8 &&
                    it.msg_status != 7
        }
        if (unReadList.isNotEmpty()) {
            control?.sendReadReceiveMsg(unReadList)
        }
    }

    /**
     * Shows the reply preview with the target's text converted from HTML and opens the keyboard;
     * without a reply target it does nothing.
     */
    private fun initReply() {
        if (replyMsg == null) return
        binding.inReply.let {
            it.inRoot.visibility = View.VISIBLE
            it.tvContent.let { tv_content ->
                WCommonUtil.htmlToString(tv_content, replyMsg?.contentTxt)
            }
        }
        WCommonUtil.showKeyboard(binding.editText)
    }

    // 下拉 刷新
    override fun onRefresh() {
        val list = adapter.data
        if (list.size > 0) {
            lastSeq = list[0].seq
        }
        "下拉加载：lsatSeq:$lastSeq".wLog()
        if (lastSeq > 1) {
            val minId = adapter.data.size
            viewModel.getHistoryMessages(this, chatId, minId, minSeq = minSeq, lastSeq = lastSeq - 1, isNeedSatisfyPage = lastSeq > 30)
        } else {
            binding.swipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * Stopping the timer ends typing-status sends while the screen is not in front.
     */
    override fun onPause() {
        super.onPause()
        Util.hideKeyboard(binding.editText)
        stopTimer()
    }

    /**
     * Clears control's pending handler work and token timer, the typing reset and all listeners,
     * then detaches and closes the socket so no callback reaches a destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        control?.apply {
            handler?.removeCallbacksAndMessages(null)
        }
        control?.run {
            stopUpdateTokenTimer()
        }
        handle?.removeCallbacks(inputtingRunnable)
        StarChatUtil.getInstance().unRegisterReceiveMessageListener(this)
        StarChatUtil.getInstance().unregisterMessageStatusListener(this)
        StarChatUtil.getInstance().unregisterOfflineMessageListener(this)

        "聊天界面执行-onDestroy".wLog()
        SocketUtil.getInstance(this).setWebSocketClientListener(null)
        SocketUtil.getInstance(activity).closeConnect(true)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Whitespace-only text counts as empty: it swaps send for more and stops typing status.
     * Otherwise the typing timer is started only when none runs.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (TextUtils.isEmpty(s.toString().trim())) {
            binding.tvSend.visibility = View.GONE
            binding.imgMore.visibility = View.VISIBLE
            stopTimer()
        } else {
            if (timer == null) {
                chatIsFocused()
            }
            binding.tvSend.visibility = View.VISIBLE
            binding.imgMore.visibility = View.GONE
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    /**
     * Detects the keyboard from the gap between the root height and the visible frame's bottom.
     * Example: a root of 2400 px and a visible bottom of 1400 px give 1000 > 800, so the face
     * panel closes. Any change in a positive gap while the input has focus scrolls to the bottom.
     */
    override fun onGlobalLayout() {
        val r = Rect()
        window.decorView.getWindowVisibleDisplayFrame(r)
        val screenHeight = window.decorView.rootView.height

        // 计算屏幕高度与视图可见高度之间的差异
        val heightDifference = screenHeight - r.bottom

        // 如果差异大于屏幕高度的一定比例（这里假设为1/3），则认为软键盘被打开
        if (heightDifference > screenHeight / 3) {
            postFaceView.visibility = View.GONE
        }
        // 如果软键盘被打开且高度差与上一次不同，说明键盘高度发生了变化
        if (heightDifference > 0 && lastHeightDifference != heightDifference) {
            if (binding.editText.hasFocus()) {
                rvScrollToPosition()
            }
        }

        // 更新上一次的高度差
        lastHeightDifference = heightDifference
    }


//***************************表情处理*****************************//

    override fun onFaceClick(emoji: EmoResult.Emoji?) {
        // The chosen emoji is inserted into the input box by control; before login control is null
        // and nothing is inserted.
        control?.addEmojiToInput(binding.editText, emoji)

    }

    /**
     * Handles the socket's re-login request with one request in flight at a time. After a
     * successful login, the given message is resent: with its bytes through sendMessage(msg, 0,
     * bytes), or otherwise through sendMsg(msg, 1).
     */
    override fun reLogin(msg: Message?, byteArray: ByteArray?) {
        if (isRqLoginCustomer) return
        isRqLoginCustomer = true
        viewModel.loginCustomer { customerInfo ->
            isRqLoginCustomer = false
            if (customerInfo == null || msg == null) return@loginCustomer
            if (byteArray != null) {
                SocketUtil.getInstance(this).sendMessage(msg, 0, byteArray)
            } else {
                SocketUtil.getInstance(activity).sendMsg(msg, 1)
            }
        }
    }

    /**
     * Compares the server's last seq with the newest message in the list that is neither failed
     * nor loading, using the last item's presetSeq when that seq is 0. Example: bottom 95 and
     * lastSeq 100 give pageSize 5, so 5 records ending at 100 are fetched. A negative gap fetches
     * the single message at lastSeq if it is missing and otherwise clears; zero clears at once.
     * The chatId parameter shadows the field.
     */
    override fun offlineMessageListener(chatId: String, lastSeq: Long) {
        val list = adapter.data
        if (list.size == 0) return

        val iterator = list.listIterator(list.size)
        var findLastBean: Message? = null
        while (iterator.hasPrevious()) {
            val bean = iterator.previous()
            if (Constants.SEND_MESSAGE_FAILED == bean.msg_status || Constants.SEND_MESSAGE_LOADING == bean.msg_status) {
                continue
            } else {
                findLastBean = bean
                break
            }
        }

        val bottomSeq = findLastBean?.seq ?: list[list.size - 1].seq
        val bottomSeqValid = if (bottomSeq == 0L) {
            list[list.size - 1].presetSeq
        } else {
            bottomSeq
        }


        val pageSize = lastSeq - bottomSeqValid
        "拉去离线消息findLastBean：${findLastBean?.seq}>>>bottomSeq：${bottomSeqValid}》》》pageSize:$pageSize".wLog()
        if (pageSize > 0) {
            viewModel.getMessageRecords(this, chatId, pageSize.toInt(), minSeq, lastSeq, null, false, list)
        } else if (pageSize < 0) {
            val lastIndex = list.indexOfLast {
                it.seq == lastSeq
            }
            if (-1 == lastIndex) {
                viewModel.getMessageRecords(this, chatId, 1, minSeq, lastSeq, null, false, list)
            } else {
                viewModel.clearingOfflineMessages(chatId, lastSeq)
            }
        } else {
            viewModel.clearingOfflineMessages(chatId, lastSeq)
        }
    }

    /**
     * Passes only the orientation on to the adapter; the activity itself is not rebuilt here.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        // 调用适配器的横竖屏变化处理方法
        adapter.onConfigurationChanged(isLandscape)
    }

    /**
     * Entry point for the SDK. It applies MConstant.LANGUAGE_CODE to the application before
     * starting the screen in a new task, and adds entryCode only when it is non-empty; the screen
     * reads it lazily and passes it to pushWelcome.
     */
    companion object {
        /**
         * @param activity 上下文
         * @param title    标题
         * @param entryCode 入口自定义字段
         */
        fun start(activity: Activity?, title: String? = null, entryCode: String?) {
            activity?.let {
                LanguageUtil.changeLanguage(it.application, MConstant.LANGUAGE_CODE)
                val intent = Intent(it, NewChatActivity::class.java)
                    .putExtra("title", title ?: "")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (!TextUtils.isEmpty(entryCode)) {
                    intent.putExtra("entryCode", entryCode)
                }
                WCommonUtil.startActivityAnimation(it, intent)
            }
        }
    }
}
