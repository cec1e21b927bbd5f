/*
 * Callback that receives a grant-authorization result as a `BaseResponse`.
 */
package com.star.selravex.sdk.listener

import com.star.selravex.sdk.bean.BaseResponse

interface OnGrantAuthorizeListener {
    fun grantAuthResult(baseResponse: BaseResponse<*>)
}
