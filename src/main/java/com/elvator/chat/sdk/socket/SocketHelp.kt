/*
 * Turns raw socket frames into chat events and runs the heartbeat timeout. msgAnalysis decodes a
 * ByteBuffer to a string, parses it with Gson into a MsgInfoBean and hands it to resolve, which
 * switches on the numeric type. Most branches first acknowledge the frame through SocketUtil
 * receipts, then either store a Message through IMDataBase, update an existing row, or notify
 * StarChatUtil listeners. buildMessage and toReplyMsg shape incoming chat messages and quoted
 * replies before storage. The heartbeat counter, the isHeartBack flag and the timer are shared
 * between the background thread of startHeartOutTimer and the type 1 branch of resolve, which
 * resets the counter and cancels the timer when the server answers.
 */
package com.elvator.chat.sdk.socket

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import com.google.gson.Gson
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.StarChatUtil
import com.elvator.chat.sdk.bean.MsgInfoBean
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.utils.Util
import com.elvator.chat.sdk.vm.ChatViewModel
import java.nio.ByteBuffer
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

/**
 * Socket消息解析与心跳计时
 */
class SocketHelp(private val context: Context, private val socketUtil: SocketUtil, private val viewModel: ChatViewModel) {

    /**
     * Created on first use, so an instance that never parses a frame never builds a Gson object.
     */
    private val gson: Gson by lazy{Gson()}

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs SocketHelp, so
     * work posted from buildMessage runs on that thread in posting order rather than on the
     * caller's thread.
     */
    val mHandler = Handler()

    /**
     * 连接心跳
     */
    private var timer: Timer? = null

    /**
     * 是否收到心跳
     */
    private var isHeartBack: Boolean = false
    /**
     * resolve sets this flag to true on a type 1 heartbeat reply, and the timer task in
     * startHeartOutTimer disconnects only while it is false.
     */
    fun isHeartBack(): Boolean {
        return isHeartBack
    }

    /**
     * Lets a caller clear the flag before a new heartbeat round; within this class the flag is
     * only ever set to true.
     */
    fun setHeartBack(heartBack: Boolean) {
        isHeartBack = heartBack
    }

    /**
     * 默认心跳连接最大3次
     */
    private var heartTimeOutTimes = 3
    /**
     * Counts down once per timer tick, and resolve resets it to 3 whenever a heartbeat reply
     * arrives.
     */
    fun getHeartTimeOutTimes(): Int {
        return heartTimeOutTimes
    }

    fun setHeartTimeOutTimes(heartTimeOutTimes: Int) {
        this.heartTimeOutTimes = heartTimeOutTimes
    }

    /**
     * A null buffer is ignored. Any exception from decoding, from Gson or from the handling inside
     * resolve, including JSONObject errors in the type 8 and type 13 branches, is caught below and
     * only logged, so it never reaches the caller.
     */
    fun msgAnalysis(byteBuffer: ByteBuffer?){
        byteBuffer?:return

        try {
            //使用Gson解析传入的字符串
            val jStr = WCommonUtil.toStringWithString(byteBuffer)
            WCommonUtil.wLog("收到消息并解析后》》jStr:$jStr")
            // If the text does not match MsgInfoBean, Gson throws and the frame is dropped in the
            // catch block.
            val msgBen = gson.fromJson(jStr,MsgInfoBean::class.java)
            WCommonUtil.wLog("Base64解码后》MSG:${msgBen.content?.decodeMsg()}")
            resolve(msgBen)
        }catch (e:Exception){
            WCommonUtil.wLogE("消息解析异常：$e")
        }
    }

    /**
     * 消息处理
     */
    private fun resolve(msgBen: MsgInfoBean) {
        // Types not listed here match no branch and are ignored without any receipt.
        when (msgBen.type) {
            //链接心跳
            1 -> {
                // A heartbeat reply marks the connection alive, restores the full budget of 3
                // ticks and cancels the pending timeout timer.
                isHeartBack = true
                heartTimeOutTimes = 3
                // The clock offset is taken only from the first heartbeat seen while it is null.
                // Later heartbeats do not refresh it, and getCurrentUtcTime adds it to the local
                // clock.
                if (MConstant.timeDifference == null) {
                    MConstant.timeDifference = msgBen.content?.getTs()
                }
                stopTimer()
                return
            }
            //文本消息-自动回复消息
            2, 3 -> {
                // Type 3 is acknowledged through a batch receipt keyed by chat and seq (0 when seq
                // is missing), and type 2 through a receipt of the single message. Both are then
                // stored by buildMessage.
                if (msgBen.type == 3) {
                    socketUtil.batchReceipt(msgBen.chatID, msgBen.seq ?: 0, false)
                } else {
                    socketUtil.receipt(msgBen)
                }
                buildMessage(msgBen)
            }
            //指令消息
            4 -> {
                val cmdMsg = msgBen.content?.getCMDMsg()
                WCommonUtil.wLog("进入指令:$cmdMsg")
                //根据指令类型处理
                when (cmdMsg?.Type) {
                    // Forced offline: the listener receives status 0 with the decoded text only
                    // while the connection is not already fully closed, but closeConnect(true)
                    // runs in both cases.
                    1,//被迫下线
                    8,//强制离线-不允许再次重连接
                    ->{
                        WCommonUtil.wLog("收到强制离线提示：${SocketUtil.getInstance(context).isCompletelyOffSocket}")
                        //未彻底关闭连接时，才回调链接状态
                        if (!SocketUtil.getInstance(context).isCompletelyOffSocket) {
                            socketUtil.mConnectListener?.connectStatus(0, msgBen.content?.decodeMsg())
                        }
                        //主动断开链接
                        socketUtil.closeConnect(true)
                    }

                    2//账号已经离线
                    ->{
                        WCommonUtil.wLog("当前账号已经离线！！")
                    }

                    3//拉取离线消息
                    ->{
                        // The callback receives a chat id and seq, and the seq is widened to Long
                        // before the offline-message listener is told.
                        cmdMsg?.getChatIdAndSeq{chatId,seq->
                            WCommonUtil.wLog("离线消息chatId:$chatId>>>seq:${seq.toLong()}")
                            StarChatUtil.getInstance().notifyOfflineMessageListener(chatId, seq.toLong())
                        }

                    }
                }
            }

            //新订单
            7 -> {
                // New orders are acknowledged and stored right away, without going through
                // buildMessage.
                socketUtil.receipt(msgBen)
                val message = msgBen.toMessage()
                IMDataBase.getInstance(context).saveMessage(message,true)
            }

            8 -> {//错误消息的通知
                val hintContentBean = msgBen.content?.getHintContentBean()
                val messageId = msgBen.ID
                // The failed message is identified by the frame ID, or, when that is empty, by the
                // decoded hint content.
                val msgId =
                    if (TextUtils.isEmpty(messageId)) hintContentBean?.decodeContent() else messageId
                WCommonUtil.wLog("错误的消息数据：${hintContentBean}>>>msgId：$msgId")
                //清除发送中的消息记录
                socketUtil.sMessageMap.remove(msgId)
                val message = Message().apply {
                    message_id = msgId
                    msg_status = Constants.SEND_MESSAGE_FAILED//消息发送失败
                    chatId = msgBen.chatID
                    item_type = 0
                    // A hint without a Type becomes -1 and therefore takes the generic failure
                    // path in the when below.
                    hint = hintContentBean?.Type ?: -1
                }

                when (message.hint) {
                    // Code 10003 counts as delivered even though it arrives as an error notice.
                    // The status is switched to success, stored and announced, the chat's records
                    // are reloaded from msgId, and the return skips the failure update.
                    10003 -> {
                        message.msg_status = Constants.SEND_MESSAGE_SUCCESS
                        IMDataBase.getInstance(context).updateMessage(message)
                        //更新消息状态
                        StarChatUtil.getInstance().notifyUpdateMessageStatus(message)
                        if (msgId != null) {
                            viewModel.queryMessageRecordsFromMsgId(context, msgBen.chatID, msgId)
                        }
                        return
                    }
                    10009 -> {
                        val chatId = msgBen.chatID
                        //拉取离线消息
                        val hintContent = hintContentBean?.decodeContent()
                        if (hintContent != null) {
                            // The decoded hint is a JSON object whose SVE_SEQ field gives the
                            // server seq. optLong yields 0 when the field is absent, and 0 fetches
                            // nothing. This branch touches neither the database nor the status
                            // listener.
                            val offlineMessageSeq = JSONObject(hintContent).optLong("SVE_SEQ")
                            WCommonUtil.wLog("拉离线消息 loadOfflineMessage serverSeq："+offlineMessageSeq)
                            if (offlineMessageSeq != 0L) {
                                socketUtil.loadOfflineMessage(chatId, offlineMessageSeq)
                            }
                        }
                    }
                    else -> {
                        // Every other code stores the message as failed and notifies listeners of
                        // that status.
                        IMDataBase.getInstance(context).updateMessage(message)
                        //更新消息状态
                        StarChatUtil.getInstance().notifyUpdateMessageStatus(message)
                    }
                }
            }
            //处理消息已读
            9 -> {
                socketUtil.processingReceipt(msgBen)
            }
            //通知
            10 -> {
                // When content is present, its decoded text is parsed as JSON and the Content
                // field is Base64-decoded. The else branch runs only when content is null, so it
                // yields null.
                var contentStr = if (msgBen.content != null) {
                    msgBen.content?.decodeMsg()?.let { WCommonUtil.toJSONObject(it) }?.optString("Content")?.let {
                        WCommonUtil.fromBase64String(it)
                    }
                } else {
                    msgBen.content?.decodeMsg()
                }
                WCommonUtil.wLog("通知的-contentStr：$contentStr")
                // Only these four notice keys reach the receive listener, as an unsaved Message
                // with contentType 3 when the frame gives none. All other notices, including null,
                // are dropped.
                when (contentStr) {
                    "update_button_list", "complaint_info_update", "complaint_lang_change", "flow_complaint_finished" -> {
                        val message = Message().apply {
                            chatId = msgBen.chatID
                            msg_type = msgBen.type
                            contentType = msgBen.content?.Type ?: 3
                            content = contentStr
                        }
                        StarChatUtil.getInstance().notifyReceiveMessageListener(message)
                    }
                    else -> {}
                }
            }

            //会话变更
            13 -> {
                socketUtil.receipt(msgBen)
                val notifyMsg = msgBen.content?.decodeMsg()
                // A null or non-JSON payload throws here and is logged by msgAnalysis, after the
                // receipt has already been sent.
                val jsonObject = JSONObject(notifyMsg)
                val type = jsonObject.optString("msg_type","")
                // player_finished sets need_build_new_custom on StarChatUtil, and nothing in this
                // class clears it.
                if("player_finished" == type){
                    StarChatUtil.getInstance().need_build_new_custom = true
                }

                val message = Message().apply {
                    item_type = 2
                    msg_type = 13
                    seq = msgBen.seq ?: 0L
                    chatId = jsonObject.optString("chat_id","")
                    sendTime = jsonObject.optLong("time_at",0L)
                    content = notifyMsg
                    owner = MConstant.cusResultBean?.session_id
                    // Without a frame ID, a key is hashed from the session id plus a random UUID,
                    // so each such message gets a distinct id.
                    message_id = if(TextUtils.isEmpty(msgBen.ID)){
                        Util.hashKeyForDisk(MConstant.cusResultBean?.session_id + UUID.randomUUID())
                    }else{
                        msgBen.ID
                    }
                }
                IMDataBase.getInstance(context).saveMessage(message,true)
            }

            //server_hint消息
            14 -> {
                socketUtil.receipt(msgBen)
            }

            //收到后直接通知消息监听
            15 -> {
                // Unlike the stored types, type 15 goes only to the receive listener and is never
                // written to the database.
                socketUtil.receipt(msgBen)
                val message = msgBen.toMessage()
                StarChatUtil.getInstance().notifyReceiveMessageListener(message)
            }

            //撤回消息
            16 -> {
                socketUtil.receipt(msgBen)
                // The recall targets the original message by its relationSeq within the chat,
                // using 0 when relationSeq is missing, and only its msg_type is changed.
                val message = Message().apply {
                    seq = msgBen.relationSeq ?: 0
                    chatId = msgBen.chatID
                    msg_type = 16
                }
                IMDataBase.getInstance(context).updateMsgType(message)
                //更新消息状态
                StarChatUtil.getInstance().notifyUpdateMessageStatus(message)
            }
            //收到对方消息已读
            17 -> {
                socketUtil.receipt(msgBen)
                // Each positive seq in relationSeqs is marked read (read_num 1, status 7) and
                // announced one at a time, while null or non-positive entries are skipped. For
                // example, [5, 0, 6] updates seqs 5 and 6.
                if (msgBen.relationSeqs != null && msgBen.relationSeqs?.size!! > 0) {
                    val readSize = msgBen.relationSeqs?.size
                    for (i in 0 until readSize!!) {
                        val seqValue = msgBen.relationSeqs?.get(i) ?: 0
                        if (seqValue > 0) {
                            val message = Message().apply {
                                seq = seqValue
                                chatId = msgBen.chatID
                                read_num = 1
                                msg_status = 7
                            }
                            IMDataBase.getInstance(context)
                                .updateMsgStatusAndReadNum(message)
                            //更新消息状态
                            StarChatUtil.getInstance().notifyUpdateMessageStatus(message)
                        }
                    }
                }
            }
            //订阅事件
            18 ->{
                // Both subscription event types are acknowledged and saved the same way as new
                // orders.
                socketUtil.receipt(msgBen)
                val message = msgBen.toMessage()
                IMDataBase.getInstance(context).saveMessage(message,true)
            }
            //机器人的订阅事件
            19 ->{
                socketUtil.receipt(msgBen)
                val message = msgBen.toMessage()
                IMDataBase.getInstance(context).saveMessage(message,true)
            }
        }
    }

    /**
     * 获取当前服务器UTC毫秒级时间戳
     */
    fun getCurrentUtcTime() {
        // Adds the stored offset to the local clock, or nothing when no offset was captured, and
        // only logs the result without returning it.
        val currentUtcTime = System.currentTimeMillis() + (MConstant.timeDifference ?: 0L)
        WCommonUtil.wLog("获取到当前时间为："+ currentUtcTime)
    }

    /**
     * 构建消息
     */
    private fun buildMessage(msgInfoBean: MsgInfoBean) {
        // Decoded once up front; the else branch also passes it on as the session's latest-message
        // text.
        val content = msgInfoBean.content?.decodeMsg()
        when (msgInfoBean.type) {
            7 -> {
                val message = msgInfoBean.toMessage()
                message.msg_status = Constants.SEND_MESSAGE_SUCCESS
                IMDataBase.getInstance(context).saveMessage(message,true)
            }

            13 -> {
                try {
                    // Content that fails JSON parsing throws JSONException, which is printed here
                    // instead of reaching msgAnalysis.
                    val jsonObject = content?.let { WCommonUtil.toJSONObject(it) }
                    if (jsonObject != null) {
                        val type = jsonObject.optString("msg_type","")
                        if("player_finished" == type){
                            StarChatUtil.getInstance().need_build_new_custom = true
                        }
                        val message = Message().apply {
                            msg_status = Constants.SEND_MESSAGE_SUCCESS
                            item_type = 2
                            seq = msgInfoBean.seq ?: 0
                            msg_type = 13
                            chatId = jsonObject.optString("chat_id","")
                            sendTime = jsonObject.optLong("time_at",0L)
                            this.content = content
                            owner = MConstant.cusResultBean?.session_id
                            message_id = if(TextUtils.isEmpty(msgInfoBean.ID)){
                                Util.hashKeyForDisk(MConstant.cusResultBean?.session_id + UUID.randomUUID())
                            }else{
                                msgInfoBean.ID
                            }
                        }
                        IMDataBase.getInstance(context).saveMessage(message,true)
                    }
                } catch (exception: JSONException) {
                    exception.printStackTrace()
                }
            }

            // Type 14 produces no stored message.
            14 -> {}

            else -> {

                val message = msgInfoBean.toMessage()
                // item_type is 1 here, versus 2 for the session-change records built for type 13.
                message.item_type = 1
                //设置消息为发送成功
                message.msg_status = Constants.SEND_MESSAGE_SUCCESS

                //获取回复信息
                val replyMsg = msgInfoBean.replyMsg
                val replySeq = replyMsg?.seq
                // The reply fields are filled unless a reply exists whose seq is exactly 0. With
                // no reply at all, reply_seq still takes relationSeq (or 0) and reply_msg becomes
                // null. With a reply of seq 42, reply_msg is built from it.
                if (replyMsg == null || replySeq == null || replySeq != 0L) {
                    message.reply_seq = msgInfoBean.relationSeq ?: 0
                    message.reply_msg = toReplyMsg(msgInfoBean.replyMsg)
                }

                // Both writes are posted together to the Handler's thread, so the stored message
                // is saved before the session's latest text is updated.
                mHandler.post {
                    IMDataBase.getInstance(context).saveMessage(message,true)
                    IMDataBase.getInstance(context).updateSessionNewMsg(message.chatId,content)
                }
            }
        }
    }

    /**
     * Returns null for a null input. Otherwise it builds a Message holding only the quoted seq,
     * the content type (0 when absent), the decoded content and the sender.
     */
    private fun toReplyMsg(rMsg: MsgInfoBean?): Message? {
        if (rMsg != null) {
            val rMessage = Message().apply {
                seq = rMsg.seq ?: 0
                rMsg.status?.let {
                    // Status 2 on the quoted message sets msg_type 16, the same value resolve
                    // writes for recalled messages.
                    if (2 ==it) {
                        msg_type = 16//被引用的消息已撤回
                    }
                }
                contentType = rMsg.content?.Type ?: 0
                content = rMsg.content?.decodeMsg()
                sender = rMsg.sender
            }
            WCommonUtil.wLog("回复引用的消息:${rMessage.content}")
            return rMessage
        }
        return null
    }

    /**
     * 开始超时计时
     */
    fun startHeartOutTimer() {
        // Cancelling first means at most one timer from this instance is counting at a time.
        stopTimer()
        //任务
        timer = Timer()
        // The task runs on the Timer's own thread, once immediately and then every 1000 ms.
        // Starting from 3, ticks at 0, 1 and 2 seconds bring the counter to 2, 1 and 0. On that
        // third tick, a missing heartbeat reply triggers closeConnect(false), and only the exact
        // value 0 does so.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                heartTimeOutTimes--
                if (heartTimeOutTimes == 0) {
                    if (!isHeartBack) {//心跳超时后主动断开
                        WCommonUtil.wLogE("心跳连接超时后主动断开并重连！")
                        socketUtil.closeConnect(false)
                    }
                }
            }
        }, 0, 1000)//周期1秒
    }

    /**
     * 停止心跳的计时
     */
    fun stopTimer() {
        // Does nothing when no timer exists. Cancelling drops the ticks still scheduled, and
        // setting the field to null lets startHeartOutTimer create a fresh Timer.
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }

    /**
     * 获取心跳包
     */
    fun getHeartbeatMsg(): ByteArray {
        // Each call builds a new MsgInfoBean and returns the bytes its getHeartbeatMsg produces.
        return MsgInfoBean().getHeartbeatMsg()
    }
}
