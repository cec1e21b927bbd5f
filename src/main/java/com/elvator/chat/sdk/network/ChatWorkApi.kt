package com.elvator.chat.sdk.network

import com.star.sdk.network.base.BaseResponse
import com.elvator.chat.sdk.bean.CusResult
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
}
