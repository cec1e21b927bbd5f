package com.elvator.seaartsdk.bean

import com.elvator.seaartsdk.base.SelraVexApplication

/**
 * package_name falls back to null when SelraVexApplication is not yet initialized, and it is read
 * once, at construction time.
 */
data class CreateOrderRequestBean(
    val cp_product_id: String? = null, // ydwbkkQR72xu1ZCMvO
    val currency: String? = null, // USD
    var os: Int = 2, // 1,2
    var package_name: String? = if (SelraVexApplication.applicationIsInitialized()) SelraVexApplication.INSTANT.packageName else null,
    var price: String? = null, // 4.99
    var product_id: String? = null,
    /**
     * 1 - 套餐会员
     * 2 - 普通积分
     * 3 - 虚拟币
     */
    var purchase_type: Int? = null,
    var quantity: Int = 1, // 1
    var third_plat_type: Int = 2, // 1 google 2 pay
    var price_micros: Long? = null, // 4990000
    val source: String? = null, // sdkcreate
    val change_level_type: Int? = 0, //0 是默认的升级提示 1 是在作品分享的时候提供了升级套餐按钮的升级
    val subscription_replacement_mode: Int? = 0 //Google订阅商品切换方案
)
