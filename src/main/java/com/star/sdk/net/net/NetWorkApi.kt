package com.star.sdk.net.net

/**
 * 类描述：接口类
 */
interface NetWorkApi {
}
