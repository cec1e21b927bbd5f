/*
 * Exposes the chat SDK's server calls to the UI layer. Each public method starts a coroutine that
 * does one of two things: it runs a request inline through fetchRequest and routes the result to a
 * callback, a LiveData field or shared constants, or it hands a task built elsewhere to launch,
 * passing this view model so the task can post into the LiveData fields. init drives the start-up
 * flow: on success it writes the token and app keys into NConstant and MConstant, then loads the
 * app configuration. History paging works on sequence numbers, and getMessageRecords clamps each
 * page against minSeq before launching. Results reach observers through postValue, so values may
 * be set from background coroutines.
 */
package com.elvator.chat.sdk.vm

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.star.sdk.network.net.fetchRequest
import com.star.sdk.network.net.onFailure
import com.star.sdk.network.net.onSuccess
import com.star.sdk.network.net.onWithCodeMsg
import com.star.sdk.network.net.onWithMsgFailure
import com.star.sdk.network.tools.NConstant
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.StarChatUtil
import com.elvator.chat.sdk.bean.CommentRequestBean
import com.elvator.chat.sdk.bean.ComplaintBean
import com.elvator.chat.sdk.bean.ContentJsonBean
import com.elvator.chat.sdk.bean.CusRequestBean
import com.elvator.chat.sdk.bean.clearingOfflineMessagesRequest
import com.elvator.chat.sdk.bean.clickCustomEntryTask
import com.elvator.chat.sdk.bean.customEntryConfigRequest
import com.elvator.chat.sdk.bean.customerBottomBtnTask
import com.elvator.chat.sdk.bean.customerBottomBtnV1Task
import com.elvator.chat.sdk.bean.CusResult
import com.elvator.chat.sdk.bean.CustomerBtnMenuBean
import com.elvator.chat.sdk.bean.CustomerButtonList
import com.elvator.chat.sdk.bean.EntryConfigBean
import com.elvator.chat.sdk.bean.EntryConfigResponseBean
import com.elvator.chat.sdk.bean.LoginCustomerResult
import com.elvator.chat.sdk.bean.MessageReceipt
import com.elvator.chat.sdk.bean.MsgClickRequest
import com.elvator.chat.sdk.bean.MsgContentBean
import com.elvator.chat.sdk.bean.MsgViewBean
import com.elvator.chat.sdk.bean.ProjectConfigItem
import com.elvator.chat.sdk.bean.SpeechItem
import com.elvator.chat.sdk.common.listener.PublicCallback
import com.elvator.chat.sdk.common.listener.QueryUnreadMessageListener
import com.elvator.chat.sdk.common.listener.UploadCallback
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.toast
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.control.ChatControl
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.http.result.EmoResult
import com.elvator.chat.sdk.http.result.LoadOldMsg
import com.elvator.chat.sdk.listener.Callback
import com.elvator.chat.sdk.utils.SharedPreferencesUtil
import java.util.LinkedList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Builds on BaseViewModel, which supplies the launch helper used by almost every method here and
 * the rqMap filled by switchLanguage.
 */
class ChatViewModel : BaseViewModel() {
    /**
     * Created on first use. updateHistoryMsgStatus uses it to reformat messages, and internal
     * visibility lets other code in the same module reach it.
     */
    internal val control: ChatControl by lazy { ChatControl() }
    private val gson: Gson by lazy { Gson() }

    /**
     * Receives the message list for the chat screen. getMessageRecords posts its historyMessages
     * argument here directly when nothing is left to fetch, so observers can receive null.
     */
    var liveDataMsgList = MutableLiveData<List<Message>>()

    var liveDataEmoResult = MutableLiveData<EmoResult>()

    var liveDataSpeech = MutableLiveData<SpeechItem>()

    val liveDataButtonList by lazy { MutableLiveData<CustomerButtonList>() }

    val liveDataJsoup by lazy { MutableLiveData<Int>() }

    val liveDataCustomerLoinStatus by lazy { MutableLiveData<Int>() }

    val liveDataBtnMenuList by lazy { MutableLiveData<List<CustomerBtnMenuBean>>() }

    val liveDataAppConfig by lazy { MutableLiveData<ProjectConfigItem>() }

    val liveDataComplaintStatus by lazy { MutableLiveData<ComplaintBean>() }


    /**
     * sdk初始化接口
     */
    fun init(packageName: String, callback: (Int?, String?) -> Unit) {
        launch(false) {
            val result = fetchRequest(true, initRequest(packageName))
            result.onSuccess {
                if (it != null) {
                    // The token and keys are stored only when the response body is non-null, yet
                    // the callback below still reports 20000 either way.
                    NConstant.AUTH_TOKEN = it.token
                    NConstant.APP_KEY = it.app_key
                    MConstant.APP_KEY = it.app_key
                }
                callback(20000, "初始化成功")
                // The configuration request starts after the callback has run, so the caller
                // learns of success before liveDataAppConfig has a value.
                getAppConfigInfo()
            }.onWithCodeMsg { code, msg ->
                callback(code, msg)
            }
        }
    }

    /**
     * 获取app配置信息
     */
    fun getAppConfigInfo() {
        launch(false) {
            val result = fetchRequest(false, appConfigRequest())
            result.onSuccess {
                //保存app配置信息
                if (it != null && it.item != null) {
                    // item is checked non-null just above. A show_recall_message of 1 turns the
                    // recall flag on, and any other value turns it off.
                    MConstant.appConfigBean = it.item!!.media_config
                    MConstant.showRecallMessage = it.item!!.show_recall_message == 1
                }
                // Posted even when item or the whole body is null, so observers must handle a null
                // configuration.
                liveDataAppConfig.postValue(it?.item)
            }
        }
    }

    /**
     * sdk登录接口
     */
    fun login(rqBean: CusRequestBean, callback: (CusResult?, String?) -> Unit) {
        launch(false) {
            fetchRequest(true, loginRequest(rqBean))
                .onSuccess { callback(it, null) }
                .onWithMsgFailure { callback(null, it) }
        }
    }

    /**
     * 创建客服
     */
    fun loginCustomer(token: String? = null, callback: (LoginCustomerResult?) -> Unit) {
        launch(false) {
            fetchRequest(false, loginCustomerRequest(token))
                .onSuccess {
                    it?.let {
                        // The flag is cleared and device info uploaded only for a non-null result.
                        // The callback below is invoked in both cases.
                        StarChatUtil.getInstance().setNeed_build_new_custom(false)
                        uploadDeviceInfo(it.chat_id)
                    }
                    callback(it)
                }
                .onWithMsgFailure {
                    callback(null)
                    // A failure toast appears only when no token was passed. With an explicit
                    // token, the caller sees just the null callback.
                    if (TextUtils.isEmpty(token) && it != null) it.toast()
                }
        }
    }

    /**
     * 加载表情数据
     */
    fun loadEmojiData() {
        launch(false) {
            var localEmo =
                SharedPreferencesUtil.getDataFromSharedPreferences(ChatApplication.INSTANT, "star_chat_emoji")

            // The cached copy is shown first, before the network answers. The "{" check skips
            // parsing when the stored text does not start like a JSON object.
            if (!TextUtils.isEmpty(localEmo) && localEmo!!.startsWith("{")) {
                var emoResult: EmoResult? = gson.fromJson(localEmo, EmoResult::class.java)
                liveDataEmoResult.postValue(emoResult)
            }

            fetchRequest(false, emojiRequest())
                .onSuccess {
                    if (it?.emojis != null) {
                        val newEmo = gson.toJson(it)
                        // The fresh result is re-serialized with the same Gson and compared as
                        // text with the cached string. Only a difference triggers a post and a new
                        // save, so an identical server answer does not repost the same emoji set.
                        if (newEmo != localEmo) {
                            liveDataEmoResult.postValue(it)
                            SharedPreferencesUtil.saveDataToSharedPreferences(
                                ChatApplication.INSTANT,
                                "star_chat_emoji",
                                newEmo
                            )
                        }
                    }
                }.onWithMsgFailure {
                    WCommonUtil.wLogE("表情数据请求失败：$it")
                }
        }
    }

    /**
     * Builds the upload task that also carries the Message and an UploadCallback. The overload
     * below takes a plain Callback instead.
     */
    fun upLoadAwsUrl(type: String, sessionId: String, suffix: String, msg: Message, callback: UploadCallback?) {
        launch(false, uploadAwsUrlWithMsgTask(type, sessionId, suffix, this@ChatViewModel, callback, msg))
    }

    fun upLoadAwsUrl(type: String, sessionId: String, suffix: String, callback: Callback?) {
        launch(false, uploadAwsUrlTask(type, sessionId, suffix, this@ChatViewModel, callback))
    }

    fun getMessageReceiptNumber(messageReceipts: MutableList<MessageReceipt>?, callback: Callback?) {
        launch(false, messageReceiptNumberTask(messageReceipts, this@ChatViewModel, callback))
    }

    fun upLoadHeadData(headBase64Str: String, callback: PublicCallback?) {
        launch(false, uploadHeadDataTask(headBase64Str, this@ChatViewModel, callback))
    }

    fun getSessionsInfo(sessionIds: List<String>?, callback: Callback?) {
        launch(false, sessionsInfoTask(sessionIds, this@ChatViewModel, callback))
    }

    fun getHistoryMessages(
        context: Context,
        chatId: String?,
        startPos: Int = 0,
        pageSize: Int = 30,
        minSeq: Long = 0L,
        lastSeq: Long = 0L,
        isDesc: Boolean = true,
        isNeedSatisfyPage: Boolean = false
    ) {
        // A null or empty chatId returns without posting anything, so observers of liveDataMsgList
        // see no change.
        if (TextUtils.isEmpty(chatId)) return
        WCommonUtil.wLog("获取历史消息：startPos：$startPos>>>>>>pageSize:$pageSize>>>>lastSeq:$lastSeq>>>chatId:$chatId>>>minSeq:$minSeq")
        // Started on viewModelScope directly rather than through the base launch helper, so it is
        // cancelled with the view model.
        viewModelScope.launch(
            block = historyMessagesTask(
                context,
                chatId,
                startPos,
                pageSize,
                isDesc,
                minSeq,
                this@ChatViewModel,
                lastSeq, isNeedSatisfyPage
            )
        )
    }

    fun getMessageRecords(
        context: Context,
        chatId: String?,
        pageSize: Int = 30,
        minSeq: Long = 0L,
        lastSeq: Long = 1L,
        historyMessages: LinkedList<Message>? = null,
        isDesc: Boolean = true,
        cDataList: MutableList<Message>? = null,
        isNeedSatisfyPage: Boolean = false
    ) {
        // 倒序时不能越过最小序号
        var realPageSize = pageSize
        // In descending order a page must not reach below minSeq. For example, lastSeq 100,
        // pageSize 30 and minSeq 80 give 100 - 30 = 70 < 80, so realPageSize becomes 100 - 80 =
        // 20.
        if (isDesc && (lastSeq - pageSize) < minSeq) {
            realPageSize = (lastSeq - minSeq).toInt()
        }
        // When lastSeq already equals minSeq, the clamp yields 0, and a lastSeq below 1 means no
        // sequence left. In both cases the messages gathered so far are published as they are, and
        // no request is made.
        if (realPageSize < 1 || lastSeq < 1) {
            liveDataMsgList.postValue(historyMessages)
            return
        }
        // cDataList entries come first, then historyMessages. The task receives both the clamped
        // size and the original pageSize, along with this combined list.
        val filterMsgList = ArrayList<Message>()
        cDataList?.let { filterMsgList.addAll(it) }
        historyMessages?.let { filterMsgList.addAll(it) }

        launch(
            false, messageRecordsTask(
                chatId,
                lastSeq,
                realPageSize,
                isDesc,
                this@ChatViewModel,
                historyMessages,
                pageSize,
                isNeedSatisfyPage,
                minSeq,
                context,
                filterMsgList
            )
        )
    }

    /**
     * Callback-based variant. It defaults to 20 per page and skips the minSeq clamping done by the
     * overload above.
     */
    fun getMessageRecords(
        chatId: String?,
        pageSize: Int = 20,
        lastSeq: Long = 1L,
        isDesc: Boolean = true,
        callback: Callback?
    ) {
        launch(false, messageRecordsByChatTask(chatId, lastSeq, pageSize, isDesc, this@ChatViewModel, callback))
    }

    /**
     * Works in two passes over the same list. First, messages still in the loading status are
     * marked failed in place. Then messages with contentType 2 or 3, or itemType 4, are swapped
     * for control.formattingData's result. Each pass iterates a filtered copy, so writes into
     * listMsg do not disturb it, and a write lands at the first index whose message_id matches.
     */
    private fun updateHistoryMsgStatus(listMsg: LinkedList<Message>): LinkedList<Message> {
        //刷新加载失败
        listMsg
            .filter { Constants.SEND_MESSAGE_LOADING == it.msg_status }.toList()
            .forEach { msg ->
                var indexOf = listMsg.indexOfFirst { it.message_id == msg.message_id }
                if (indexOf > -1) {
                    msg.msg_status = Constants.SEND_MESSAGE_FAILED
                    listMsg[indexOf] = msg
                }
            }

        listMsg.filter { 2 == it.contentType || 4 == it.itemType || 3 == it.contentType }
            .toList()
            .forEach { msg ->
                var indexOf = listMsg.indexOfFirst { it.message_id == msg.message_id }
                if (indexOf > -1) {
                    listMsg[indexOf] = control.formattingData(msg)
                }
            }
        return listMsg
    }

    fun getSessionsInfo(context: Context, sessionId: String?) {
        // A session id of "0" is treated the same as a missing one, and no request is started.
        if (!TextUtils.isEmpty(sessionId) && sessionId != "0") {
            viewModelScope.launch(block = sessionsInfoWithContextTask(sessionId, context))

        }
    }

    /**
     * 客户端每次收到消息后，回调给后台seq序列号
     */
    fun clearingOfflineMessages(chatId: String?, seq: Long?) {
        // Both values are required. The response is not read, so a failed acknowledgement goes
        // unnoticed here.
        if (chatId == null || seq == null)
            return
        launch(false) {
            fetchRequest(false, clearingOfflineMessagesRequest(chatId, seq))
        }
    }

    /**
     * 消息已读回执
     * @param chatId String?
     * @param msgIds MutableList<String>?
     */
    fun messageReadReceipt(chatId: String?, msgIds: MutableList<String>?) {
        launch(false, messageReadReceiptTask(chatId, msgIds, this@ChatViewModel))
    }

    /**
     * 用户登录成功后上传设备信息
     * @param chatId String?
     */
    private fun uploadDeviceInfo(chatId: String?) {
        launch(false, uploadDeviceInfoTask(chatId, this@ChatViewModel))
    }

    /**
     * 聊天室初始化欢迎语
     */
    fun pushWelcome(chatId: String?, entryCode: String? = null) {
        launch(false, pushWelcomeTask(chatId, entryCode, this@ChatViewModel))
    }

    /**
     * 获取未读消息数量
     * @param token String
     * @param queryUnreadMessageListener QueryUnreadMessageListener?
     */
    fun queryUnreadMessageNumber(token: String, queryUnreadMessageListener: QueryUnreadMessageListener? = null) {
        launch(false) {
            fetchRequest(false, unreadMessageNumberRequest(token))
                .onSuccess { it ->
                    queryUnreadMessageListener?.queryUnreadMessageBack(it?.unread ?: -1)
                }.onFailure {
                    queryUnreadMessageListener?.queryUnreadMessageBack(-1)
                }
        }
    }

    /**
     * 更新message
     * @param chatId String?
     * @param msgId String
     */
    fun queryMessageRecordsFromMsgId(context: Context? = null, chatId: String?, msgId: String) {
        // Wraps the single id in a list and delegates to the private list overload.
        queryMessageRecordsFromMsgId(context, chatId, arrayListOf(msgId))

    }

    private fun queryMessageRecordsFromMsgId(context: Context? = null, chatId: String?, msgIds: List<String>?) {
        launch(false, queryMessageRecordsTask(chatId, msgIds, this@ChatViewModel, context))
    }

    fun queryMessageRecordsFromMsgId(chatId: String?, msgId: String, callback: (LoadOldMsg?) -> Unit) {
        launch(false, queryMessageRecordsByMsgIdTask(chatId, msgId, this@ChatViewModel, callback))
    }


    /**
     * 提交评论
     * @param rqBean CommentRequestBean
     * @param callback Function2<Int?, String?, Unit>
     */
    fun submitComment(rqBean: CommentRequestBean, callback: (code: Int?, msg: String?) -> Unit) {
        launch(false) {
            // A success goes through the handler built by submitCommentSuccessHandler, while a
            // failure passes the server code and message straight to the same callback.
            fetchRequest(false, submitCommentRequest(rqBean))
                .onSuccess(submitCommentSuccessHandler(callback))
                .onWithCodeMsg(callback)
        }
    }

    /**
     * 提交机器人评论
     * @param rqBean CommentRequestBean
     * @param callback
     */
    fun submitCommentRobot(rqBean: CommentRequestBean, callback: (code: Int?, msg: String?) -> Unit) {
        launch(false) {
            fetchRequest(false, submitCommentRobotRequest(rqBean))
                .onSuccess(submitCommentRobotSuccessHandler(callback))
                .onWithCodeMsg(callback)
        }
    }

    /**
     * 获取评论详情数据
     * @param rqBean CommentRequestBean
     * @param callback Function1<MsgContentBean?, Unit>
     */
    fun getCommentInfo(rqBean: CommentRequestBean, callback: (MsgContentBean?) -> Unit) {
        launch(false) {
            fetchRequest(false, commentInfoRequest(rqBean))
                .onSuccess { callback(it?.items) }
                .onFailure { callback(null) }
        }
    }

    fun customerBottomBtnV1(chatId: String?) {
        launch(false, customerBottomBtnV1Task(chatId, this@ChatViewModel))
    }

    /**
     * 获取客服底部按钮
     * @param chatId String?
     */
    fun customerBottomBtn(chatId: String?) {
        // Launches two independent coroutines, so the two button requests may complete in either
        // order.
        launch(false, customerBottomBtnTask(chatId, this@ChatViewModel))
        // The service buttons (transfer to a human, rating) load with the menu.
        customerBottomBtnV1(chatId)
    }

    /**
     * 客服状态
     */
    fun customerStatus(chatId: String?) {
        launch(false) {
            fetchRequest(false, customerStatusRequest(chatId))
                .onSuccess {
                    // Posts only when a complaint object is present. Otherwise the LiveData keeps
                    // whatever it held before.
                    it?.complaint?.run {
                        liveDataComplaintStatus.postValue(this)
                    }
                }
        }
    }

    /**
     * 点击menu上报
     * @param sessionId String
     * @param chatId String
     * @param menuId Int?
     */
    fun customerClickMenu(
        sessionId: String,
        chatId: String,
        menuId: Int?
    ) {
        launch(false, customerClickMenuTask(chatId, menuId, sessionId, this@ChatViewModel))
    }

    /**
     * 转人工
     */
    fun transferHuman(chatId: String?) {
        launch(false, transferHumanTask(chatId, this@ChatViewModel))
    }

    /**
     * 点赞
     */
    fun msgLikeOrStepOn(
        chatId: String?,
        msgId: String?,
        flowId: Int?,
        nodeId: Int?,
        type: Int,
        callback: (opt_type: Int?) -> Unit
    ) {
        launch(false, msgLikeOrStepOnTask(chatId, flowId, nodeId, msgId, type, this@ChatViewModel, callback))
    }

    fun msgLikeInfo(msgId: String?, callback: (opt: Int?) -> Unit) {
        launch(false, msgLikeInfoTask(msgId, this@ChatViewModel, callback))
    }

    /**
     * 请求该接口，清除消息未读
     * @param chatId String?
     */
    fun messageUnread(chatId: String?) {
        if (chatId == null) return
        // Runs on GlobalScope, so the request is not cancelled when this view model is cleared.
        GlobalScope.launch {
            fetchRequest(false, messageUnreadRequest(chatId))
        }
    }

    /**
     * 获取自定义入口配置
     * @param callback Function1<EntryConfigResponseBean?, Unit>
     */
    fun customEntryConfig(callback: (EntryConfigResponseBean?) -> Unit) {
        launch(false) {
            fetchRequest(false, customEntryConfigRequest())
                .onSuccess { callback(it) }
                .onFailure { callback(null) }
        }
    }

    /**
     * 获取配置详情
     * @param entryCode String?
     * @param callback Function1<EntryConfigBean?, Unit>
     */
    fun getEntryConfig(
        entryCode: String?, callback: (EntryConfigBean?) -> Unit
    ) {
        launch(false, entryConfigTask(entryCode, this@ChatViewModel, callback))
    }

    /**
     * 客户端上报自定义入口点击
     * @param entryCode String?
     */
    fun clickCustomEntry(entryCode: String?) {
        launch(false, clickCustomEntryTask(entryCode, this@ChatViewModel))
    }


    fun reportFireBaseInfo(context: Context) {
        // Both the push token and the player id must be present before anything is reported.
        if (TextUtils.isEmpty(MConstant.FIREBASE_TOKEN) || TextUtils.isEmpty(MConstant.PLAYER_ID)) {
            return
        }
        // Repeats the null check so that playerId can be used as a non-null String.
        val playerId = MConstant.PLAYER_ID ?: return
        val firebaseToken = MConstant.FIREBASE_TOKEN
        // Shared preferences keyed by the player id hold a token. When it equals the current
        // token, this player has already reported it, and the request is skipped.
        if (firebaseToken == SharedPreferencesUtil.getSharedPreferences(
                context,
                playerId
            )
        ) {
            WCommonUtil.wLog("当前角色（$playerId）已经上报过该 FireBaseToken:$firebaseToken")
            return
        }
        launch(false) {
            fetchRequest(false, reportFireBaseInfoRequest())
                .onSuccess(reportFireBaseInfoSuccessHandler(context, playerId, firebaseToken))
        }
    }

    fun getMsgViewConfigInfo(msgIds: MutableList<String>, callback: (MutableList<MsgViewBean>?) -> Unit) {
        launch(false) {
            fetchRequest(false, msgViewConfigRequest(msgIds))
                .onSuccess { callback(it?.msg_view?.toMutableList()) }
                .onFailure { callback(null) }
        }
    }

    fun submitMsgView(msgId: String, submitData: String, callback: (code: Int?) -> Unit) {
        launch(false) {
            fetchRequest(false, submitMsgViewRequest(msgId, submitData))
                .onSuccess(submitMsgViewSuccessHandler(callback))
                .onWithCodeMsg { code, msg -> callback(code) }
        }
    }

    fun customerClickMsg(rqBean: MsgClickRequest) {
        launch(false) {
            fetchRequest(false, customerClickMsgRequest(rqBean))
                .onSuccess(customerClickMsgSuccessHandler())
        }
    }

    fun formsPlayerReject(rqBean: ContentJsonBean, callback: (Boolean?) -> Unit) {
        launch(false) {
            fetchRequest(false, formsPlayerRejectRequest(rqBean))
                .onSuccess(formsPlayerRejectSuccessHandler(callback))
                .onFailure(formsPlayerRejectFailureHandler(callback))
        }
    }

    /**
     * 切换语言
     * @param chatId String
     * @param languageCode String
     */
    fun switchLanguage(chatId: String, languageCode: String) {
        launch(false) {
            // switchLanguageRequest takes no parameters. The chat id and language code are placed
            // into rqMap, which is cleared first, just before the request is built.
            rqMap.clear()
            rqMap["chat_id"] = chatId
            rqMap["language_code"] = languageCode
            fetchRequest(false, switchLanguageRequest())
        }
    }

    fun jsoupUri(
        webUrl: String?,
        callback: (type: Boolean?, title: String?, desc: String?, imageUrl: String?) -> Unit
    ) {
    }
}
