/*
 * Pairs an order id with request data held as plain text.
 */
package com.elvator.seaartsdk.bean

data class DBVerifyOrderBean(
    var orderId:String? = null,
    var rqBean:String? = null, //VerifyOrderRequestBean 需序列化
)
