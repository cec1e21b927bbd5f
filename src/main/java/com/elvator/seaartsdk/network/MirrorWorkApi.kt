/*
 * Declares Retrofit suspend POST endpoints under the mirror path for pre-signed image upload,
 * product listing, order creation and Google payment verification. Each takes a RequestBody built
 * by the caller and returns a BaseResponse wrapper.
 */
package com.elvator.seaartsdk.network

import com.star.sdk.net.base.BaseResponse
import com.elvator.seaartsdk.bean.CreateOrderResponseBean
import com.elvator.seaartsdk.bean.ProductResponseBean
import com.elvator.seaartsdk.bean.UploadImageResponseBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface MirrorWorkApi {

    /**
     * 图片预上传
     */
    @POST("/api/v1/mirror/resource/image/pre-sign")
    suspend fun uploadImageByPreSign(@Body uploadImageBean: RequestBody): BaseResponse<UploadImageResponseBean>

    /**
     * 获取商品列表
     */
    @POST("/api/v1/mirror/payment/product-list")
    suspend fun getProductList(@Body requestBody: RequestBody): BaseResponse<ProductResponseBean>

    /**
     * 创建订单
     */
    @POST("/api/v1/mirror/payment/create-order")
    suspend fun createOrder(@Body requestBody: RequestBody): BaseResponse<CreateOrderResponseBean>

    /**
     * 支付验证
     */
    @POST("/api/v1/mirror/payment/google-verify")
    suspend fun googleVerify(@Body requestBody: RequestBody): BaseResponse<*>

}
