/*
 * Closed set of payment outcomes, so a when over StarPayResult can be exhaustive; every field is
 * nullable, and most have defaults.
 */
package com.elvator.seaartsdk.interfaces

sealed class StarPayResult {
    data class Success(val str: String? = null) : StarPayResult()
    /**
     * Failed() built without arguments carries code 0 rather than null, and msg null.
     */
    data class Failed(val code: Int? = 0, val msg: String? = null) : StarPayResult()
    data class GoogleVerifyResult(
        val code: Int? = 0,
        val msg: String? = null,
        val receipt: String? = null
    ) : StarPayResult()

    data class QueryPurchaseHistory(
        val code: Int? = 0,
        val msg: String? = null,
        val records: String? = null
    ) : StarPayResult()

    data class QueryAllProductDetailsResult(
        val code: Int? = 0,
        val msg: String? = null,
        val productList: Any? = null
    ) : StarPayResult()
}
