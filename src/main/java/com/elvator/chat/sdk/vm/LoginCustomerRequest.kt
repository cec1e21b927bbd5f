package com.elvator.chat.sdk.vm

import com.star.sdk.network.net.body

/**
 * 登录接口 入参是一个令牌
 */
suspend fun ChatViewModel.loginCustomerRequest(token: String) =
    netWorkApi.loginCustomer(body(rqMap.apply {
        // The body is sent empty; the token goes only in tokenJson.
        clear()
    }, true), tokenJson = token)
