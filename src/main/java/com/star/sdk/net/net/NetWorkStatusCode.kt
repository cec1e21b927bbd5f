/*
 * Holds the status codes that responses are checked against; only SUCCESS (10000) is read by the
 * request helpers.
 */
package com.star.sdk.net.net

/**
 * 网络请求错误码
 */
internal object NetWorkStatusCode {
    /**
     * 请求成功
     */
    const val SUCCESS = 10000

    /**
     * 服务器内部错误
     */
    const val ERROR = 500

    /**
     * 无权限或登录过期
     */
    const val UN_LOGIN = 401

    /**
     * 网络请求失败
     */
    const val NETWORK_ERROR = 30001

    const val REDIRECT_NOT_FOUND_PAGE = 100001

    const val SERVICE_ERROR = 1000003;
}
