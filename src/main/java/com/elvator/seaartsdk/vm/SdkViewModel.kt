/*
 * Wraps the SDK's backend calls for login, pre-signed image upload and its confirmation, the
 * product list, order creation and purchase verification. Each call launches a coroutine in
 * viewModelScope, builds a request bean, sends it through netWorkApi inside fetchRequest, and maps
 * the success or failure status into a result passed to the caller's callback. Login writes the
 * returned token into the shared NConstant.TOKEN. Verification keeps a local SQLite record keyed
 * by the system order id in step with the server result: it deletes the record on success or code
 * 80045, and otherwise the callback overload saves the request JSON so the single-argument
 * overload can send it again later.
 */
package com.elvator.seaartsdk.vm

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.star.sdk.net.net.body
import com.star.sdk.net.net.fetchRequest
import com.star.sdk.net.net.onFailureStatusBean
import com.star.sdk.net.net.onSuccess
import com.star.sdk.net.tools.NConstant
import com.elvator.seaartsdk.base.SelraVexApplication
import com.elvator.seaartsdk.bean.ConfirmImageUploadedByPreSignRequestBean
import com.elvator.seaartsdk.bean.CreateOrderRequestBean
import com.elvator.seaartsdk.bean.GoogleVerifyRequestBean
import com.elvator.seaartsdk.bean.LoginRequestBean
import com.elvator.seaartsdk.bean.ProductListRequestBean
import com.elvator.seaartsdk.bean.ProductResponseBean
import com.elvator.seaartsdk.bean.UploadImageByPreSignRequestBean
import com.elvator.seaartsdk.interfaces.PublicCallback
import com.elvator.seaartsdk.interfaces.PublicResult
import com.elvator.seaartsdk.interfaces.StarLoginResult
import com.elvator.seaartsdk.interfaces.UploadImgResult
import com.elvator.seaartsdk.sqlite.SQLiteDB
import com.elvator.seaartsdk.tools.WCommonUtil.wLogD
import com.elvator.seaartsdk.tools.XUtil
import java.io.File
import java.io.IOException
import kotlinx.coroutines.launch

class SdkViewModel : BaseViewModel() {

    /**
     * Created on first use and used only to serialize a failed verification request into SQLite.
     */
    internal val gson by lazy { Gson() }

    fun login(
        type: Int = 2,
        token: String? = null,
        callback: (StarLoginResult) -> Unit
    ) {
        // The callback runs from this coroutine, so it is never invoked if the ViewModel is
        // cleared before the response arrives.
        viewModelScope.launch {
            val response = fetchRequest(true) {
                val body = LoginRequestBean(type = type, token = token).body(true)
                netWorkApi.login(body)
            }

            response.onSuccess {
                val result = StarLoginResult.Success(userInfo = it)

                // The token is replaced only when the response body is non-null; a null token
                // clears it to an empty string rather than keeping the old one.
                it?.let { bean ->
                    NConstant.TOKEN = bean.token ?: ""
                }

                callback.invoke(result)

            }.onFailureStatusBean {
                // Code and message stay null when the failure carries no status bean.
                val result = StarLoginResult.Failed(code = it?.code, msg = it?.msg)

                callback.invoke(result)
            }
        }
    }

    //获取文件上传所需的预签名url请求 SDK自带的上传方法
    fun uploadImageByPreSign(
        category: Int = 3,
        filePath : String,
        subCategory: Int? = null,
        callback: (UploadImgResult) -> Unit
    ) {
        try {
            val file = File(filePath)
            // A missing file is reported at once with code -1, and no request is sent.
            if(!file.exists()) {
                "此文件不存在 path:${file.absolutePath}".wLogD()
                val result = UploadImgResult.Failed(code = -1,msg = "文件不存在", locPath = filePath)

                callback.invoke(result)

                return
            }
            // The size is read before launching, so the request describes the file as it was at
            // call time.
            val fileSize = file.length()

            viewModelScope.launch {
                val response = fetchRequest {
                    val bean = UploadImageByPreSignRequestBean(category = category, file_name = file.name, file_size = fileSize, sub_category = subCategory)
                    bean.init()

                    val body = bean.body(false)
                    netWorkApi.uploadImageByPreSign(body)
                }

                response.onSuccess {
                    // If the pre-sign response body is null, nothing reaches the callback.
                    it?.let {
                        // The file is sent to the returned pre-signed URL; code 0 from the upload
                        // maps to Success carrying the pre-sign bean, and any other code maps to
                        // Failed with the payload stringified, so a null payload becomes the
                        // message "null".
                        XUtil.uploadFile(it.pre_sign, file, object : PublicCallback {
                            override fun back(code: Int, any: Any?) {

                                if (code == 0) {
                                    val result = UploadImgResult.Success(bean = it, locPath = filePath)

                                    callback.invoke(result)
                                } else {
                                    val result = UploadImgResult.Failed(code = code, msg = "$any", locPath = filePath)

                                    callback.invoke(result)
                                }
                            }
                        })
                    }
                }.onFailureStatusBean {
                    val result = UploadImgResult.Failed(code = it?.code, msg = it?.msg, locPath = filePath)

                    callback.invoke(result)
                }
            }
        }catch (e: IOException) {

            "上传文件异常：$e".wLogD()
        }
    }

    //上传图片请求的确认接口
    fun confirmImageUploadedByPreSign(
        category: Int = 2,
        file_id: String? = null,
        callback: (UploadImgResult) -> Unit
    ) {
        viewModelScope.launch {

            val response = fetchRequest {
                val body = ConfirmImageUploadedByPreSignRequestBean(category = category, file_id = file_id).body(true)
                netWorkApi.confirmImageUploadedByPreSign(body)
            }

            response.onSuccess {

                "图片上传成功 访问地址：${it?.url}".wLogD()

                // Unlike the upload step, this Success carries no local path.
                val result = UploadImgResult.Success(bean = it)

                callback.invoke(result)

            }.onFailureStatusBean {
                val result = UploadImgResult.Failed(code = it?.code, msg = it?.msg)

                callback.invoke(result)
            }
        }
    }

    fun getProductList(
        callback: (ProductResponseBean?, Int?, String?) -> Unit
    ) {
        viewModelScope.launch {

            val response = fetchRequest {
                val body = ProductListRequestBean().body(true)
                netWorkApi.getProductList(body)
            }

            response.onSuccess {

                // Success is signalled by the code 10000 with a null message; on failure the bean
                // argument is null.
                callback.invoke(it, 10000, null)

            }.onFailureStatusBean {

                callback.invoke(null, it?.code, it?.msg)
            }
        }
    }

    fun createOrder(
        cpProductId: String?,
        productId: String?,
        price: String?,
        priceAmountMicros: Long?,
        priceCurrencyCode: String?,
        purchaseType: Int,
        source: String? = null,
        subscriptionReplacementMode: Int? = 0,
        callback: (PublicResult) -> Unit
    ) {
        viewModelScope.launch {

            val response = fetchRequest {
                // A null replacement mode is sent as 0, the same as the parameter default.
                val body = CreateOrderRequestBean(
                    cp_product_id = cpProductId,
                    currency = priceCurrencyCode,
                    price = price,
                    product_id = productId,
                    purchase_type = purchaseType,
                    price_micros = priceAmountMicros,
                    source = source,
                    subscription_replacement_mode = subscriptionReplacementMode ?: 0
                ).body(true)
                netWorkApi.createOrder(body)
            }

            response.onSuccess {

                callback.invoke(PublicResult.Success(bean = it))

            }.onFailureStatusBean {

                callback.invoke(PublicResult.Failed(code = it?.code, msg = it?.msg))
            }
        }
    }

    fun googleVerify(productId: String?, purchaseToken: String?, purchaseType: Int, receipt: String, sysOrderId: String?,  callback: (Int?, String?, String?) -> Unit) {

        // A null or empty product id returns without calling the callback or touching SQLite.
        if(TextUtils.isEmpty(productId)){
            return
        }

        // The bean is built once so that the exact request sent can also be stored as JSON if
        // verification fails.
        var rqBean = GoogleVerifyRequestBean(
            product_id = productId,
            purchase_token = purchaseToken,
            purchase_type = purchaseType,
            receipt = receipt,
            sys_order_id = sysOrderId
        )
        viewModelScope.launch {

            val response = fetchRequest {
                val body = rqBean.body(true)
                netWorkApi.googleVerify(body)
            }

            // Removes the pending local record for sysOrderId once the server accepts the
            // purchase.
            response.onSuccess {

                //删除订单
                SQLiteDB.getInstance(SelraVexApplication.INSTANT).deleteByContent(sysOrderId)

                callback.invoke(10000, null, receipt)

            }.onFailureStatusBean {
                // For example, code 80045 deletes the record like a success does, while any other
                // code, including a null status, saves the request JSON under sysOrderId for a
                // later retry.
                if (it?.code == 80045) {
                    SQLiteDB.getInstance(SelraVexApplication.INSTANT).deleteByContent(sysOrderId)
                } else {
                    SQLiteDB.getInstance(SelraVexApplication.INSTANT).saveVerifyOrderInfo(sysOrderId, gson.toJson(rqBean))
                }

                // The receipt is echoed back on both paths so the caller can match the result to
                // its purchase.
                callback.invoke(it?.code,it?.msg, receipt)
            }
        }
    }

    /**
     * Retry path for a stored request: it has no callback, it deletes the record on success or
     * code 80045, and on other failures it leaves the record in place without saving it again.
     */
    fun googleVerify(rqBean: GoogleVerifyRequestBean) {

        viewModelScope.launch {

            val response = fetchRequest {
                val body = rqBean.body(true)
                netWorkApi.googleVerify(body)
            }

            response.onSuccess {

                //删除订单
                SQLiteDB.getInstance(SelraVexApplication.INSTANT).deleteByContent(rqBean.sys_order_id)

            }.onFailureStatusBean {
                if (it?.code == 80045) {
                    //删除订单
                    SQLiteDB.getInstance(SelraVexApplication.INSTANT).deleteByContent(rqBean.sys_order_id)
                }
            }
        }
    }
}
