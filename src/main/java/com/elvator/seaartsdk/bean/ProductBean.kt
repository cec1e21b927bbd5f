package com.elvator.seaartsdk.bean

/**
 * 产品信息实体类
 *
 * 用于表示产品详细信息
 * 包含产品ID、类型、价格等信息
 * 
 * @param productId 产品ID
 * @param type 产品类型
 * @param priceCurrencyCode 价格货币代码
 * @param price 价格
 * @param priceAmountMicros 价格（微单位）
 * @param originalPrice 原价
 * @param originalPriceAmountMicros 原价（微单位）
 */
data class ProductBean(
    val productId: String? = null,
    val type : String? = null,
    val priceCurrencyCode : String? = null,//价格货币代码
    val price : String? = null,//价格
    val priceAmountMicros : Long? = null,//价格（微单位）
    val originalPrice : String? = null,//原价
    val originalPriceAmountMicros : Long? = null//原价（微单位）
)
