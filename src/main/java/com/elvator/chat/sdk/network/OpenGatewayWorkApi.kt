package com.elvator.chat.sdk.network

import com.star.sdk.network.base.BaseResponse
import com.elvator.chat.sdk.bean.AiSearchResponse
import com.elvator.chat.sdk.bean.AutoFlowMsgResponseBean
import com.elvator.chat.sdk.bean.CommentInfoResponseBean
import com.elvator.chat.sdk.bean.ComplaintStatusResponse
import com.elvator.chat.sdk.bean.EntryCodeResponseBean
import com.elvator.chat.sdk.bean.MsgLikeResult
import com.elvator.chat.sdk.bean.ProjectConfigResponseBean
import com.elvator.chat.sdk.bean.CustomerBtnMenuResponse
import com.elvator.chat.sdk.bean.CustomerButtonResponseBean
import com.elvator.chat.sdk.bean.EntryConfigResponseBean
import com.elvator.chat.sdk.bean.FagCategoryResponseBean
import com.elvator.chat.sdk.bean.FaqBean
import com.elvator.chat.sdk.bean.FaqInfoBean
import com.elvator.chat.sdk.bean.FaqListBean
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

    //app配置（媒体、回执、反馈按钮、语言）
    @POST("open/app/config")
    suspend fun appConfig(@Body body: RequestBody): BaseResponse<ProjectConfigResponseBean>

    //单个自定义入口
    @POST("open/entry/info")
    suspend fun entryConfig(@Body body: RequestBody): BaseResponse<EntryCodeResponseBean>

    //客服评价
    @POST("open/customer/comment")
    suspend fun submitComment(@Body body: RequestBody): BaseResponse<Any>

    //机器人服务评价
    @POST("open/customer/comment_robot")
    suspend fun submitCommentRobot(@Body body: RequestBody): BaseResponse<Any>

    //评价详情
    @POST("open/customer/comment_info")
    suspend fun commentInfo(@Body body: RequestBody): BaseResponse<CommentInfoResponseBean>

    //客服（工单）状态
    @POST("open/customer/status")
    suspend fun customerStatus(@Body body: RequestBody): BaseResponse<ComplaintStatusResponse>

    //底部菜单点击上报
    @POST("open/customer/menu_click")
    suspend fun customerClickMenu(@Body body: RequestBody): BaseResponse<Any>

    //转人工
    @POST("open/customer/transfer_human")
    suspend fun transferHuman(@Body body: RequestBody): BaseResponse<Any>

    //机器人回答点赞/点踩
    @POST("open/robot/like")
    suspend fun msgLikeOrStepOn(@Body body: RequestBody): BaseResponse<MsgLikeResult>

    //机器人回答已有的点赞/点踩
    @POST("open/robot/like_info")
    suspend fun msgLikeInfo(@Body body: RequestBody): BaseResponse<MsgLikeResult>

    //上报推送令牌
    @POST("open/device/firebase")
    suspend fun reportFireBaseInfo(@Body body: RequestBody): BaseResponse<Any>

    //提交自动流程表单
    @POST("open/message/view/submit")
    suspend fun submitMsgView(@Body body: RequestBody): BaseResponse<Any>

    //消息内选项点击上报
    @POST("open/message/click")
    suspend fun customerClickMsg(@Body body: RequestBody): BaseResponse<Any>

    //玩家拒绝表单
    @POST("open/message/form_reject")
    suspend fun formsPlayerReject(@Body body: RequestBody): BaseResponse<Boolean>

    //FAQ首页：分类、问题与标题/搜索提示
    @POST("open/faq/list")
    suspend fun faqList(@Body body: RequestBody): BaseResponse<FaqListBean>

    //FAQ分类：下级分类与问题
    @POST("open/faq/category")
    suspend fun faqCategory(@Body body: RequestBody): BaseResponse<FagCategoryResponseBean>

    //FAQ问题详情
    @POST("open/faq/info")
    suspend fun faqInfo(@Body body: RequestBody): BaseResponse<FaqInfoBean>

    //分类下的问题列表
    @POST("open/faq/details")
    suspend fun faqDetails(@Body body: RequestBody): BaseResponse<List<FaqBean>>

    //FAQ查看与评价（3 查看，1 有用，2 没用）
    @POST("open/faq/status")
    suspend fun faqStatus(@Body body: RequestBody): BaseResponse<Any>

    //FAQ关键字搜索
    @POST("open/faq/search")
    suspend fun faqSearch(@Body body: RequestBody): BaseResponse<List<FaqBean>>

    //AI搜索
    @POST("open/faq/ai_search")
    suspend fun aiSearch(@Body body: RequestBody): BaseResponse<AiSearchResponse>
}
