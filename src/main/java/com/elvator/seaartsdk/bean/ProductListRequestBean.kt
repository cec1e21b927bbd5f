/*
 * Builds a product-list request whose defaults are evaluated at each construction.
 */
package com.elvator.seaartsdk.bean

import com.elvator.seaartsdk.base.SelraVexApplication

data class ProductListRequestBean(
    val package_name:String?= if(SelraVexApplication.applicationIsInitialized()) SelraVexApplication.INSTANT.packageName else null,
    val ts:Long?= System.currentTimeMillis() / 1000,
    val seed:Int=0
)
