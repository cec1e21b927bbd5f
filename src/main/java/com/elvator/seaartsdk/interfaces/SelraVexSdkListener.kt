package com.elvator.seaartsdk.interfaces

import com.google.firebase.messaging.RemoteMessage
import com.elvator.seaartsdk.bean.LoginResponseBean
import com.elvator.seaartsdk.bean.UploadImgBean

/**
 * No method has a body, so every implementation must override every callback. Default argument
 * values apply only when the call goes through this interface type.
 */
interface SelraVexSdkListener {
    /**
     * 支付成功
     */
    fun paySuccess(msg: String? = null)

    /**
     * 支付失败
     */
    fun payFailed(code: Int? = 0, msg: String? = null)

    /**
     *  查询商品回调
     *  code  回调状态码
     *  msg 回调消息
     *  productList 商品列表
     */
    fun queryProductDetailsList(code: Int? = 0,msg:String?=null, productList: Any?=null)

    /**
     * 查询订单回调
     * code 回调状态码
     * msg 回调消息
     * records 回调订单列表
     */
    fun queryPurchaseHistory(code: Int? = 0,msg:String?=null,records: String?=null)

    /**
     *  收到FireBase消息
     */
    fun fireBaseMessageReceived(message: RemoteMessage)

    /**
     *  获取FireBase token 回调
     *  code 回调状态码
     *  msg  回调消息
     *  token  返回token
     */
    fun fireBaseTokenResult(code: Int? = 0, msg: String? = null, token: String? = null)

    /**
     *  用户点击下载按钮进行下载回调
     *  code 回调code
     *  msg  回调消息
     */
    fun downloadPictureResult(code:Int,msg:String?=null)

    /**
     * 用户选择图片回调
     * code  回调code
     * paths  选择图片路径
     */
    fun pictureSelectionCallback(code:Int=0,paths:List<String>?=null)

    /**
     *  用户点击删除按钮进行删除回调
     *  code 回调code
     *  msg  回调消息
     *  imgPath  删除图片路径
     */
    fun deletePictureResult(code:Int?=0,msg:String?=null,imgPath:String?=null)

    /**
     * 分享结果回调
     */
    fun shareResult(code:Int)

    /**
     *  图片上传进度回调
     *  failedNumber 上传失败个数
     *  result.msg 上传失败原因
     *  result.locPath 上传失败本地图片路径
     *  result.data 上传成功返回图片信息
     */
    fun imageUploadCallback(failedNumber:Int=0,result:List<UploadImgBean>)

    /**
     * 登录回调
     */
    fun loginSuccess(bean: LoginResponseBean?)
    /**
     * The code defaults to 0, so a call that omits it reports a failure with code 0. Code alone
     * does not tell success from failure here.
     */
    fun loginFailed(code: Int? = 0, msg: String? = null)

    /**
     * 授权回调
     * @param type 授权类型
     */
    fun authResult(type: Int, authInfo: String? = null)

    /**
     * google服务端验证回调
     */
    fun googleVerifyResult(code: Int? = 0, msg: String? = null, receipt: String? = null)
}
