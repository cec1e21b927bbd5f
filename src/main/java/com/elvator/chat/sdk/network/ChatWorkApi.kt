package com.elvator.chat.sdk.network

import com.star.sdk.network.base.BaseResponse
import com.elvator.chat.sdk.bean.CusResult
import com.elvator.chat.sdk.bean.DownLoadUrl
import com.elvator.chat.sdk.bean.OffMessageReceiptResult
import com.elvator.chat.sdk.bean.UnreadNumberResult
import com.elvator.chat.sdk.bean.LoadOldMsgResult
import com.elvator.chat.sdk.bean.LoginCustomerResult
import com.elvator.chat.sdk.bean.ReadReceiptResponseBean
import com.elvator.chat.sdk.bean.SessionInfoResult
import com.elvator.chat.sdk.bean.UpdateHeadResult
import com.elvator.chat.sdk.http.result.EmoResult
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * IM 网关接口（线路 0）
 */
interface ChatWorkApi {

    //登录会话
    @POST("im/session/login")
    suspend fun login(@Body body: RequestBody): BaseResponse<CusResult>

    //创建客服会话，令牌放在请求头
    @POST("im/customer/login")
    suspend fun loginCustomer(@Body body: RequestBody, @Header("Token") tokenJson: String?): BaseResponse<LoginCustomerResult>

    //表情数据
    @POST("im/emoji/list")
    suspend fun loadEmojiData(): BaseResponse<EmoResult>

    //历史消息
    @POST("im/message/records")
    suspend fun getMessageRecords(@Body body: RequestBody): BaseResponse<LoadOldMsgResult?>

    //会话成员信息
    @POST("im/session/info")
    suspend fun getSessionInfo(@Body body: RequestBody): BaseResponse<SessionInfoResult?>

    //清除离线消息
    @POST("im/message/offline/clear")
    suspend fun clearingOfflineMessages(@Body body: RequestBody): BaseResponse<Any>

    //消息已读回执
    @POST("im/message/read_receipt")
    suspend fun messageReadReceipt(@Body body: RequestBody): BaseResponse<ReadReceiptResponseBean>

    //上传头像（image/jpeg）
    @POST("im/session/head")
    suspend fun upLoadHeadData(@Body body: RequestBody): BaseResponse<UpdateHeadResult>

    //未读消息数量，令牌放在请求头
    @POST("im/message/unread")
    suspend fun unreadMessageNumber(@Body body: RequestBody, @Header("Token") token: String?): BaseResponse<UnreadNumberResult>

    //清除会话未读
    @POST("im/message/unread/clear")
    suspend fun messageUnread(@Body body: RequestBody): BaseResponse<Any>

    //按消息id查询记录
    @POST("im/message/query")
    suspend fun queryMessageRecords(@Body body: RequestBody): BaseResponse<LoadOldMsgResult>

    //离线期间消息的已读数量
    @POST("im/message/receipt_number")
    suspend fun messageReceiptNumber(@Body body: RequestBody): BaseResponse<OffMessageReceiptResult>

    //机器人欢迎语
    @POST("im/robot/welcome")
    suspend fun pushWelcome(@Body body: RequestBody): BaseResponse<Any>

    //媒体上传地址
    @POST("im/resource/upload_url")
    suspend fun uploadUrl(@Body body: RequestBody): BaseResponse<DownLoadUrl>

    //切换会话语言
    @POST("im/customer/language")
    suspend fun switchLanguage(@Body body: RequestBody): BaseResponse<Any>
}
