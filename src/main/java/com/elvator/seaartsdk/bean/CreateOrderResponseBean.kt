/*
 * Order-creation result carrying account, product and order identifiers, each nullable.
 */
package com.elvator.seaartsdk.bean

data class CreateOrderResponseBean(
    val account_id: String? = null,
    val cp_product_id: String? = null, // ydwbkkQR72xu1ZCMvO
    val order_id: String? = null
)
