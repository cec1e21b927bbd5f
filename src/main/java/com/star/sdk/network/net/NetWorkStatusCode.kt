package com.star.sdk.network.net

/**
 * 客服网关的响应码
 */
internal object NetWorkStatusCode {
    //请求成功
    const val SUCCESS = 20000

    //令牌无效或过期
    const val TOKEN_ERR = 401

    //网络异常
    const val NETWORK_ERROR = 90012
}
