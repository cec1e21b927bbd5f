/*
 * Holds one product entry; every field is nullable and defaults to null, so any subset can be
 * supplied, and coin amounts and price are kept as strings.
 */
package com.elvator.seaartsdk.bean

data class ProductItemBean(
    val extra_recharge: Boolean? = null,
    val free_coins: String? = null,
    val hang_limit: Int? = null,
    val cp_product_id: String? = null,
    val level: Int? = null,
    val paid_coins: String? = null,
    val price: String? = null,
    val privacy_mode: Boolean? = null,
    val run_limit: Int? = null,
    val type: Int? = null,
    val vip_customer_service: Boolean? = null,
    val work_delete: Boolean? = null,
    val product_id:String?=null
)
