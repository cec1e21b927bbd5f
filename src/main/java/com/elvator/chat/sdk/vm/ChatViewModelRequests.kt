package com.elvator.chat.sdk.vm

import android.content.Context
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.StarChatUtil
import com.elvator.chat.sdk.bean.CommentInfoResponseBean
import com.elvator.chat.sdk.bean.CommentRequestBean
import com.elvator.chat.sdk.bean.ComplaintStatusResponse
import com.elvator.chat.sdk.bean.ContentJsonBean
import com.elvator.chat.sdk.bean.CustomEntryConfigRequest
import com.elvator.chat.sdk.bean.DownLoadUrl
import com.elvator.chat.sdk.bean.EntryCodeResponseBean
import com.elvator.chat.sdk.bean.EntryConfigBean
import com.elvator.chat.sdk.bean.LoadOldMsgResult
import com.elvator.chat.sdk.bean.MenuClickRequest
import com.elvator.chat.sdk.bean.MessageReceipt
import com.elvator.chat.sdk.bean.MsgClickRequest
import com.elvator.chat.sdk.bean.MsgLikeResult
import com.elvator.chat.sdk.bean.CustomerLikeRequest
import com.elvator.chat.sdk.bean.OffMessageReceiptRequest
import com.elvator.chat.sdk.bean.OffMessageReceiptResult
import com.elvator.chat.sdk.bean.ProjectConfigResponseBean
import com.elvator.chat.sdk.bean.QueryMessageRecordsRequestBean
import com.elvator.chat.sdk.bean.ReportFreBaseInfo
import com.elvator.chat.sdk.bean.RobotWelcomeRequestBean
import com.elvator.chat.sdk.bean.UnreadNumberResult
import com.elvator.chat.sdk.common.listener.UploadCallback
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.http.result.LoadOldMsg
import com.elvator.chat.sdk.listener.Callback
import com.elvator.chat.sdk.utils.SharedPreferencesUtil
import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.ApiClient
import com.star.sdk.network.net.body
import com.star.sdk.network.net.fetchRequest
import com.star.sdk.network.net.onFailure
import com.star.sdk.network.net.onSuccess
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope

/*app配置*/
internal fun ChatViewModel.appConfigRequest(): suspend (ApiClient) -> BaseResponse<ProjectConfigResponseBean> = {
    netWorkApiOpenGateway.appConfig(mapOf("language_code" to MConstant.LANGUAGE_CODE).body(true))
}

/*未读消息数量，用给定的登录令牌*/
internal fun ChatViewModel.unreadMessageNumberRequest(token: String): suspend (ApiClient) -> BaseResponse<UnreadNumberResult> = {
    netWorkApi.unreadMessageNumber(emptyMap<String, Any>().body(true), token)
}

/*清除会话未读*/
internal fun ChatViewModel.messageUnreadRequest(chatId: String): suspend (ApiClient) -> BaseResponse<Any> = {
    netWorkApi.messageUnread(mapOf("chat_id" to chatId).body(true))
}

/*切换语言，参数由调用方放在 rqMap*/
internal fun ChatViewModel.switchLanguageRequest(): suspend (ApiClient) -> BaseResponse<Any> = {
    netWorkApi.switchLanguage(rqMap.body(true))
}

/**
 * Each builder returns a lambda that does not send until it is run with an ApiClient.
 */
internal fun ChatViewModel.submitCommentRequest(rqBean: CommentRequestBean): suspend (ApiClient) -> BaseResponse<Any> = {
    netWorkApiOpenGateway.submitComment(rqBean.body(true))
}

internal fun ChatViewModel.submitCommentRobotRequest(rqBean: CommentRequestBean): suspend (ApiClient) -> BaseResponse<Any> = {
    netWorkApiOpenGateway.submitCommentRobot(rqBean.body(true))
}

/**
 * Reports 20000 with no message whatever the response body holds; the service result is ignored.
 */
internal fun submitCommentSuccessHandler(callback: (code: Int?, msg: String?) -> Unit): (Any?) -> Unit = {
    callback(20000, null)
}

/**
 * Same fixed 20000 as the human comment handler, so callers cannot tell the two apart by code.
 */
internal fun submitCommentRobotSuccessHandler(callback: (code: Int?, msg: String?) -> Unit): (Any?) -> Unit = {
    callback(20000, null)
}

internal fun ChatViewModel.commentInfoRequest(rqBean: CommentRequestBean): suspend (ApiClient) -> BaseResponse<CommentInfoResponseBean> = {
    netWorkApiOpenGateway.commentInfo(rqBean.body(true))
}

/**
 * A null chatId is still sent, as a null value under "chat_id".
 */
internal fun ChatViewModel.customerStatusRequest(chatId: String?): suspend (ApiClient) -> BaseResponse<ComplaintStatusResponse> = {
    netWorkApiOpenGateway.customerStatus(mapOf("chat_id" to chatId).body(true))
}

/**
 * The bean is built with no arguments, so it fills its own fields.
 */
internal fun ChatViewModel.reportFireBaseInfoRequest(): suspend (ApiClient) -> BaseResponse<Any> = {
    netWorkApiOpenGateway.reportFireBaseInfo(ReportFreBaseInfo().body(true))
}

/*上报成功后按玩家记下令牌，同一令牌不再上报*/
internal fun reportFireBaseInfoSuccessHandler(context: Context, playerId: String?, firebaseToken: String?): (Any?) -> Unit = {
    playerId?.let { SharedPreferencesUtil.saveDataToSharedPreferences(context, it, firebaseToken) }
}

internal fun ChatViewModel.submitMsgViewRequest(msgId: String, submitData: String): suspend (ApiClient) -> BaseResponse<Any> = {
    netWorkApiOpenGateway.submitMsgView(mapOf("msg_id" to msgId, "submit_data" to submitData).body(true))
}

/**
 * Success always reports 20000; there is no failure handler here, so callback only runs on
 * success.
 */
internal fun submitMsgViewSuccessHandler(callback: (code: Int?) -> Unit): (Any?) -> Unit = {
    callback(20000)
}

internal fun ChatViewModel.customerClickMsgRequest(rqBean: MsgClickRequest): suspend (ApiClient) -> BaseResponse<Any> = {
    netWorkApiOpenGateway.customerClickMsg(rqBean.body(true))
}

/**
 * Only logs; no result reaches the caller.
 */
internal fun customerClickMsgSuccessHandler(): (Any?) -> Unit = {
    WCommonUtil.wLog("消息点击已上报")
}

internal fun ChatViewModel.formsPlayerRejectRequest(rqBean: ContentJsonBean): suspend (ApiClient) -> BaseResponse<Boolean> = {
    netWorkApiOpenGateway.formsPlayerReject(rqBean.body(true))
}

/**
 * Passes the server's Boolean as is, which may itself be null.
 */
internal fun formsPlayerRejectSuccessHandler(callback: (Boolean?) -> Unit): (Boolean?) -> Unit = {
    callback(it)
}

/**
 * The failure value is dropped and null is passed on, so null means the request failed.
 */
internal fun formsPlayerRejectFailureHandler(callback: (Boolean?) -> Unit): (Boolean?) -> Unit = {
    callback(null)
}

/*媒体上传地址*/
internal suspend fun ChatViewModel.awsUrlRequest(type: String?, sessionId: String?, suffix: String?, model: ChatViewModel): BaseResponse<DownLoadUrl> =
    model.netWorkApi.uploadUrl(mapOf("type" to type, "session_id" to sessionId, "suffix" to suffix).body(true))

/*媒体消息的上传地址，失败时地址为空*/
internal fun ChatViewModel.uploadAwsUrlWithMsgTask(
    type: String, sessionId: String, suffix: String, model: ChatViewModel, callback: UploadCallback?, msg: Message
): suspend () -> BaseResponse<DownLoadUrl> = {
    fetchRequest { model.awsUrlRequest(type, sessionId, suffix, model) }
        .onSuccess { callback?.back(it, msg) }
        .onFailure { callback?.back(null, msg) }
}

/**
 * There is no onFailure, so callback is not called when the request fails.
 */
internal fun ChatViewModel.messageReceiptNumberTask(
    messageReceipts: MutableList<MessageReceipt>?, model: ChatViewModel, callback: Callback?
): suspend () -> BaseResponse<OffMessageReceiptResult> = {
    fetchRequest { model.netWorkApi.messageReceiptNumber(OffMessageReceiptRequest(messageReceipts).body(true)) }
        .onSuccess { callback?.back(it) }
}

/**
 * The response is returned but nothing here acts on it.
 */
internal fun ChatViewModel.pushWelcomeTask(chatId: String?, entryCode: String?, model: ChatViewModel): suspend () -> BaseResponse<Any> = {
    fetchRequest { model.netWorkApi.pushWelcome(RobotWelcomeRequestBean(chatId, entry_code = entryCode).body(true)) }
}

/*服务端已收到的消息：按记录更新本地的序号与发送状态*/
internal fun ChatViewModel.queryMessageRecordsTask(
    chatId: String?, msgIds: List<String>?, model: ChatViewModel, context: Context?
): suspend () -> BaseResponse<LoadOldMsgResult> = {
    fetchRequest { model.netWorkApi.queryMessageRecords(QueryMessageRecordsRequestBean(chatId, msgIds).body(true)) }
        .onSuccess { result ->
            result?.items?.forEach {
                // The row is updated before listeners are told, so a listener that reads the
                // database sees the new seq and status; a null context falls back to
                // ChatApplication.INSTANT.
                IMDataBase.getInstance(context ?: ChatApplication.INSTANT)
                    .updateMsgSeqAndStatus(chatId, it.id, it.seq, Constants.SEND_MESSAGE_SUCCESS)
                // One notification per returned record; records for ids the server lacks are left
                // untouched.
                StarChatUtil.getInstance().notifyUpdateMessageStatus(it.toMessage())
            }
        }
}

/**
 * Only the item whose id equals msgId is passed on; a response without it gives null, as a failure
 * does.
 */
internal fun ChatViewModel.queryMessageRecordsByMsgIdTask(
    chatId: String?, msgId: String, model: ChatViewModel, callback: (LoadOldMsg?) -> Unit
): suspend () -> BaseResponse<LoadOldMsgResult> = {
    fetchRequest { model.netWorkApi.queryMessageRecords(QueryMessageRecordsRequestBean(chatId, listOf(msgId)).body(true)) }
        .onSuccess { callback(it?.items?.firstOrNull { item -> item.id == msgId }) }
        .onFailure { callback(null) }
}

/**
 * Fire and forget: the result is not handed to any callback.
 */
internal fun ChatViewModel.customerClickMenuTask(chatId: String, menuId: Int?, sessionId: String, model: ChatViewModel): suspend () -> BaseResponse<Any> = {
    fetchRequest {
        model.netWorkApiOpenGateway.customerClickMenu(MenuClickRequest(chat_id = chatId, menu_id = menuId, session_id = sessionId).body(true))
    }
}

/**
 * A null chatId is sent as a null "chat_id".
 */
internal fun ChatViewModel.transferHumanTask(chatId: String?, model: ChatViewModel): suspend () -> BaseResponse<Any> = {
    fetchRequest { model.netWorkApiOpenGateway.transferHuman(mapOf("chat_id" to chatId).body(true)) }
}

/**
 * Success passes the server's opt_type, which may be null; failure passes null too, so null is not
 * a failure marker alone.
 */
internal fun ChatViewModel.msgLikeOrStepOnTask(
    chatId: String?, flowId: Int?, nodeId: Int?, msgId: String?, type: Int, model: ChatViewModel, callback: (opt_type: Int?) -> Unit
): suspend () -> BaseResponse<MsgLikeResult> = {
    fetchRequest { model.netWorkApiOpenGateway.msgLikeOrStepOn(CustomerLikeRequest(chatId, flowId, nodeId, msgId, type = type).body(true)) }
        .onSuccess { callback(it?.opt_type) }
        .onFailure { callback(null) }
}

/**
 * opt is the current like state; null on failure or when the server sends none.
 */
internal fun ChatViewModel.msgLikeInfoTask(msgId: String?, model: ChatViewModel, callback: (opt: Int?) -> Unit): suspend () -> BaseResponse<MsgLikeResult> = {
    fetchRequest { model.netWorkApiOpenGateway.msgLikeInfo(mapOf("message_id" to msgId).body(true)) }
        .onSuccess { callback(it?.opt) }
        .onFailure { callback(null) }
}

/*按入口码取一个入口*/
internal fun ChatViewModel.entryConfigTask(entryCode: String?, model: ChatViewModel, callback: (EntryConfigBean?) -> Unit): suspend () -> BaseResponse<EntryCodeResponseBean> = {
    fetchRequest { model.netWorkApiOpenGateway.entryConfig(CustomEntryConfigRequest(entry_code = entryCode).body(true)) }
        .onSuccess { callback(it?.item) }
        .onFailure { callback(null) }
}

/*历史消息：本地这一页中落在服务端这一页（lastSeq 往下 pageSize 条）里的消息，加上服务端的记录*/
internal fun ChatViewModel.historyMessagesTask(
    context: Context, chatId: String?, startPos: Int, pageSize: Int, isDesc: Boolean, minSeq: Long,
    model: ChatViewModel, lastSeq: Long, isNeedSatisfyPage: Boolean
): suspend CoroutineScope.() -> Unit = {
    val local = IMDataBase.getInstance(context).getMessageList(chatId, startPos, pageSize, null)
        ?.filter { lastSeq < 1 || it.seq <= lastSeq && it.seq > lastSeq - pageSize } ?: emptyList()
    model.getMessageRecords(context, chatId, pageSize, minSeq, lastSeq, LinkedList(local), isDesc, null, isNeedSatisfyPage)
}
