/*
 * Loads a page of older chat messages, merges it into the held list, saves it and posts it on
 * liveDataMsgList. Type 16 items mark the message at their relation_seq as type 16, both in memory
 * and in the database. Other new items, except types 14 and 17, are converted, saved and appended.
 * The list is then sorted by seq. If the page added too few messages, model.getMessageRecords is
 * called for earlier ones instead of posting. getMessageRecordsFetch builds the same request,
 * reading its size from an IntRef.
 */
package com.elvator.chat.sdk.vm

import android.content.Context
import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.ApiClient
import com.star.sdk.network.net.body
import com.star.sdk.network.net.fetchRequest
import com.star.sdk.network.net.onSuccess
import com.star.sdk.network.net.onWithMsgFailure
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.bean.LoadOldMsgResult
import com.elvator.chat.sdk.bean.MessageRecordsRequest
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.tools.toast
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.entity.Message
import java.util.LinkedList
import kotlin.jvm.internal.Ref

internal fun ChatViewModel.messageRecordsTask(
    chatId: String?,
    lastSeq: Long,
    rqSize: Int,
    isDesc: Boolean,
    model:ChatViewModel,
    historyMessages:LinkedList<Message>?,
    pageSize:Int,
    isNeedSatisfyPage:Boolean,
    minSeq:Long,
    context:Context,
    dataList:java.util.ArrayList<Message>

): suspend () -> BaseResponse<LoadOldMsgResult?> = {
    val response = fetchRequest(getMessageRecordsApi(chatId, lastSeq, rqSize, isDesc, model))
    response.onWithMsgFailure {msg ->
        msg?.toast()
        // Failure reposts the caller's history unchanged, which may be null.
        model.liveDataMsgList.postValue(historyMessages)
    }.onSuccess { result ->
        val messages = historyMessages ?: LinkedList()
        val items = result?.items
        // An empty or missing page ends the chain and posts what has been gathered.
        if (items.isNullOrEmpty()) {
            model.liveDataMsgList.postValue(messages)
        } else {
            run {
                // Seq of the first held message, or 0 when the list is empty.
                val seq = if (messages.size > 0) messages[0].seq else 0L
                // Items of type 14 and 17 are left out of both passes below.
                val listType16 = items.filterNot {
                    it.type == 14 || it.type == 17
                }
                val type16List = listType16.filter { it.type == 16 }
                type16List.forEachIndexed { index, message ->
                    val msgSeq = message.relation_seq ?: 0L
                    // Only targets at or above the first held seq are searched. With seq 120, a
                    // relation_seq of 125 is searched and 110 is not. A seq of 0 skips the search.
                    if (1L <= seq && seq <= msgSeq) {
                        // Matches by seq, skipping entries already type 16 and those with a failed
                        // or loading send status.
                        val findMsg = messages.indexOfFirst { item ->
                            run access@{
                                if (msgSeq == item.seq) {
                                    if (item.msg_type == 16 || Constants.SEND_MESSAGE_FAILED == item.msg_status || Constants.SEND_MESSAGE_LOADING == item.msg_status) {
                                        return@access false
                                    }
                                    return@access true
                                } else {
                                    return@access false
                                }
                            }
                        }
                        if (findMsg > -1) {
                            //标记为已删除
                            val newdata = messages[findMsg]
                            newdata.msg_type = 16
                            messages[findMsg] = newdata
                        }
                    }
                    // The stored row is updated whether or not the target was found in memory.
                    val newEntity = Message()
                    newEntity.seq = msgSeq
                    newEntity.msg_type = 16
                    newEntity.chatId = message.chat_id
                    IMDataBase.getInstance(ChatApplication.INSTANT).updateMsgType(newEntity)
                }
                // The count before appending, used to measure how many items were added.
                val size1 = messages.size
                val listTypeNot16 = listType16.filter { it.type != 16 }
                listTypeNot16.forEachIndexed { index, message1 ->
                    val canSave =
                        IMDataBase.getInstance(context).isCanSave(message1.seq, message1.id)
                    //检查是否存在当前列表
                    val indexOfLast =
                        dataList.indexOfLast { x -> x.message_id == message1.id }
                    WCommonUtil.wLog(message1.seq.toString() + " 是否存在当前列表：" + canSave + ">>>" + indexOfLast)
                    // An item is added only when isCanSave allows it and dataList holds no message
                    // with the same id.
                    if (canSave && indexOfLast == -1) {
                        // Content types 2 and 3 pass through control.formattingData before being
                        // added and saved.
                        var msg = message1.toMessage()
                        // 格式化数据
                        if (msg?.contentType == 2 || msg?.contentType == 3) {
                            msg = model.control.formattingData(msg)
                        }
                        messages.add(msg)
                        IMDataBase.getInstance(context).saveMessage(msg, false, true)
                    }
                }
                val size2 = messages.size
                WCommonUtil.wLog("pageSize:" + pageSize + ">>>" + "新增有效数据：" + (size2 - size1) + ">>>isNeedSatisfyPage:" + isNeedSatisfyPage)
                if (messages.size > 1) {
                    // Sorting ascending keeps messages[0] as the lowest seq, which the next round
                    // reads as its bound.
                    messages.sortBy { it.seq }
                }
                // Seq of the item at index total - 1. The next request uses relationSeq - 1 as its
                // lastSeq.
                val relationSeq = items[result!!.total - 1].seq
                //本页有效数据不足时继续请求更早的消息
                if (isNeedSatisfyPage && size2 < 20) {
                    if (pageSize - (size2 - size1) > 0 && relationSeq > minSeq) {
                        // Hands on the merged list and returns, so this call posts nothing.
                        model.getMessageRecords(
                            context,
                            chatId,
                            20,
                            minSeq,
                            relationSeq - 1,
                            messages,
                            false,
                            null,
                            relationSeq > 30,
                        )
                        return@onSuccess
                    }
                } else {
                    // The shortfall is measured against the server total. For example, pageSize 20
                    // and total 12 request 8 more.
                    val size = pageSize - result.total
                    if (size > 0 && relationSeq > minSeq) {
                        model.getMessageRecords(
                            context,
                            chatId,
                            size,
                            minSeq,
                            relationSeq - 1,
                            messages,
                            false,
                            null,
                            false
                        )
                        return@onSuccess
                    }
                }
            }

            // Reached when no further request is made.
            model.liveDataMsgList.postValue(messages)
        }
    }
}


/**
 * The body is built inside the lambda, so rqSize.element is read when the request runs.
 */
internal fun ChatViewModel.getMessageRecordsFetch(
    chatId: String,
    lastSeq: Long,
    rqSize: Ref.IntRef,
    isDesc: Boolean,
    model:ChatViewModel
) : suspend (ApiClient) -> BaseResponse<LoadOldMsgResult?> = {
    val data = getMessageRecordsBody(chatId,lastSeq,rqSize,isDesc)
    model.netWorkApi.getMessageRecords(data.body(true))
}

/**
 * The second field is fixed at 0.
 */
internal fun getMessageRecordsBody(
        chatId: String,
        lastSeq: Long,
        rqSize: Ref.IntRef,
        isDesc: Boolean,
): MessageRecordsRequest {
    return MessageRecordsRequest(chatId, 0, lastSeq, rqSize.element,isDesc)
}
