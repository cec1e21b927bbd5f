/*
 * Builds and reads a chat message body. The init methods Base64-encode either raw text or a
 * payload serialized with the shared Gson instance into MSG. The readers decode MSG once, cache
 * the text in msgContent, and then parse it as a CMD message or as a server timestamp.
 */
package com.elvator.chat.sdk.bean

import android.util.Base64
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import org.json.JSONObject

/**
 * 消息内容body信息
 */
data class SMsgContentBean(
    var Type: Int = 0, // TODO: 弄清楚这个字段是干嘛用的？
    var MSG: String? = null,
    var msgContent: String? = null, // 此字段为解码后的msg
) {

    // 发送一个普通消息
    fun initMsg(content: String): SMsgContentBean {
        // DEFAULT wraps the Base64 output with newlines, and the String is first turned into UTF-8
        // bytes.
        MSG = Base64.encodeToString(content.toByteArray(), Base64.DEFAULT)
        return this
    }

    // 对单一一条消息进行回执
    fun initReceiptMsg(msgId: String?, seq: Long?): SMsgContentBean {
        val content = MConstant.gson.toJson(
            ReceiptContentMsgBean(
                MessageID = msgId, SEQ = seq
            )
        )
        MSG = Base64.encodeToString(content.toByteArray(), Base64.DEFAULT)
        return this
    }

    // 对多个消息进行回执
    fun initReceiptMsg(seq: Long?, endSeq: Long): SMsgContentBean {
        // This receipt covers several messages: MessageID stays unset, and SEQ and EndSEQ are sent
        // instead.
        val content = MConstant.gson.toJson(
            ReceiptContentMsgBean(
                SEQ = seq,
                EndSEQ = endSeq
            )
        )
        MSG = Base64.encodeToString(content.toByteArray(), Base64.DEFAULT)
        return this
    }

    // 心跳上传的消息
    fun initBreatheMsg() {
        val content = MConstant.gson.toJson(BreatheContentMsgBean())
        MSG = Base64.encodeToString(content.toByteArray(), Base64.DEFAULT)
    }


    /**
     * 清除消息角标的标志
     *  -> CMD
     */
    fun initDeletedUnread() {
        val content = MConstant.gson.toJson(CmdMsgBean(9, 3))
        WCommonUtil.wLog("清除消息角标的Content->MSG：$content")
        MSG = Base64.encodeToString(content.toByteArray(), Base64.DEFAULT)
    }

    // 解码
    fun decodeMsg(): String? {
        // Decoding happens only once, so later calls reuse msgContent and a MSG changed afterwards
        // is not picked up.
        if (msgContent == null) {
            msgContent = MSG?.let { WCommonUtil.fromBase64String(it) }
        }
        return msgContent
    }

    // 获取CMD消息
    fun getCMDMsg(): CmdMsgBean =
        MConstant.gson.fromJson(decodeMsg(), CmdMsgBean::class.java).apply {
            decodeContent()
        }

    // 获取提示信息bean
    fun getHintContentBean() = getCMDMsg()

    // 获取服务和本地的时间戳的差值
    fun getTs(): Long? {
        return try {
            decodeMsg()?.let {
                // TS is read as seconds and scaled to milliseconds, and a missing TS counts as 0.
                // Example: TS 5 gives 5000 ms, and a local time of 4200 ms yields 800.
                val responseTs: Long = JSONObject(it).optLong("TS") * 1000
                val localTs: Long = System.currentTimeMillis()
                val ts: Long = responseTs - localTs
                WCommonUtil.wLog("服务和本地的时间差为：$ts")
                // This returns from getTs directly. A null decoded message skips the block and
                // gives null.
                return ts
            }
        } catch (e: Exception) {
            WCommonUtil.wLog("获取心跳的TS时间异常：$e")
            // Malformed JSON makes the JSONObject constructor throw, and that is reported as null.
            return null
        }
    }

}
