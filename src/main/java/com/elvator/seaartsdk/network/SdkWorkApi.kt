/*
 * Declares Retrofit suspend POST endpoints for account login, pre-signed image upload and its
 * confirmation, product listing, order creation and Google payment verification. Every method
 * sends an OkHttp RequestBody that the caller builds and returns a BaseResponse wrapper around a
 * response bean. The two upload calls share UploadImageResponseBean as their result type.
 */
package com.elvator.seaartsdk.network

import com.star.sdk.net.base.BaseResponse
import com.elvator.seaartsdk.bean.CreateOrderResponseBean
import com.elvator.seaartsdk.bean.LoginResponseBean
import com.elvator.seaartsdk.bean.ProductResponseBean
import com.elvator.seaartsdk.bean.UploadImageResponseBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface SdkWorkApi {

    /**
     * 用户登录
     */
    @POST("/api/v1/account/login-in")
    suspend fun login(@Body loginRequestBean: RequestBody): BaseResponse<LoginResponseBean>

    /**
     * 图片预上传
     */
    @POST("/api/v1/resource/uploadImageByPreSign")
    suspend fun uploadImageByPreSign(@Body uploadImageBean: RequestBody): BaseResponse<UploadImageResponseBean>

    /**
     * 图片上传确认
     */
    @POST("/api/v1/resource/confirmImageUploadedByPreSign")
    suspend fun confirmImageUploadedByPreSign(@Body uploadImageBean: RequestBody): BaseResponse<UploadImageResponseBean>

    /**
     * 获取商品列表
     */
    @POST("/api/v1/payment/product/list")
    suspend fun getProductList(@Body requestBody: RequestBody): BaseResponse<ProductResponseBean>

    /**
     * 创建订单
     */
    @POST("/api/v1/payment/order/app/create")
    suspend fun createOrder(@Body requestBody: RequestBody): BaseResponse<CreateOrderResponseBean>

    /**
     * 支付验证
     */
    @POST("/api/v1/payment/google/verify")
    suspend fun googleVerify(@Body requestBody: RequestBody): BaseResponse<*>

}
