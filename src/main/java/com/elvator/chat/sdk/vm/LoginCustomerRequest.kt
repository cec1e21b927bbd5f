/*
 * Returns a suspend lambda that logs the customer in, with the token passed as tokenJson.
 */
package com.elvator.chat.sdk.vm

import com.star.sdk.network.net.body
import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.ApiClient
import com.elvator.chat.sdk.bean.LoginCustomerResult

/**
 * 登录接口 入参是一个令牌
 */
fun ChatViewModel.loginCustomerRequest(token: String?): suspend (ApiClient) -> BaseResponse<LoginCustomerResult> = {
    netWorkApi.loginCustomer(body(rqMap.apply {
        // Emptied so the body carries no fields.
        clear()
    }, true), tokenJson = token)
}
