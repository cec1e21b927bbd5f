package com.elvator.chat.sdk.network

import com.star.sdk.network.base.BaseResponse
import com.elvator.chat.sdk.bean.AutoFlowMsgResponseBean
import com.elvator.chat.sdk.bean.CustomerBtnMenuResponse
import com.elvator.chat.sdk.bean.CustomerButtonResponseBean
import com.elvator.chat.sdk.bean.EntryConfigResponseBean
import com.elvator.chat.sdk.bean.SdkInitResponseBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 开放网关接口（线路 1）
 */
interface OpenGatewayWorkApi {

    //sdk初始化，返回 sdk 令牌和 app_key
    @POST("open/sdk/init")
    suspend fun init(@Body body: RequestBody): BaseResponse<SdkInitResponseBean>

    //刷新 sdk 令牌
    @POST("open/sdk/token/refresh")
    suspend fun refreshAuthToken(@Body body: RequestBody): BaseResponse<SdkInitResponseBean>

    //自动流程消息的表单视图
    @POST("open/message/view")
    suspend fun getMsgView(@Body body: RequestBody): BaseResponse<AutoFlowMsgResponseBean?>

    //上报设备信息
    @POST("open/device/upload")
    suspend fun uploadDeviceInfo(@Body body: RequestBody): BaseResponse<Any>

    //自定义入口配置
    @POST("open/entry/config")
    suspend fun customEntryConfig(@Body body: RequestBody): BaseResponse<EntryConfigResponseBean>

    //自定义入口点击上报
    @POST("open/entry/click")
    suspend fun clickCustomEntry(@Body body: RequestBody): BaseResponse<Any>

    //底部菜单
    @POST("open/customer/bottom_menu")
    suspend fun customerBottomMenu(@Body body: RequestBody): BaseResponse<CustomerBtnMenuResponse>

    //底部按钮（转人工、评价）
    @POST("open/customer/bottom_button")
    suspend fun customerBottomBtn(@Body body: RequestBody): BaseResponse<CustomerButtonResponseBean>
}
