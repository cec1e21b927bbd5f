package com.elvator.seaartsdk.bean

import com.elvator.seaartsdk.base.SelraVexApplication

/**
 * Google验证请求实体类
 *
 * 用于向服务器发送验证请求
 * 
 * @param package_name 应用包名 (默认取应用包名，应用未初始化时为null)
 * @param product_id 商品ID
 * @param purchase_token 购买令牌
 * @param purchase_type 购买类型 (默认为1)
 * @param receipt 收据
 * @param sys_order_id 系统订单ID
 */
data class GoogleVerifyRequestBean(
    val package_name : String? = if (SelraVexApplication.applicationIsInitialized()) SelraVexApplication.INSTANT.packageName else null,
    val product_id : String? = null,
    val purchase_token : String? = null,
    val purchase_type : Int = 1,
    val receipt : String? = null,
    val sys_order_id : String? = null
)
