/*
 * Returns a suspend lambda that sends the SDK init call to the open gateway, keyed by package
 * name.
 */
package com.elvator.chat.sdk.vm

import com.star.sdk.network.net.body
import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.ApiClient
import com.elvator.chat.sdk.bean.SdkInitResponseBean

//sdk初始化
fun ChatViewModel.initRequest(packageName: String): suspend (ApiClient) -> BaseResponse<SdkInitResponseBean> = {
    netWorkApiOpenGateway.init(
    body(
        //需要传递的参数。转化为json字符串格式
        rqMap.apply {
            // Cleared first since loginCustomerRequest fills the same rqMap.
            clear()
            put("sdk_code", packageName)
            put("platform_ids", arrayOf(9))
        },
        true
    )
)
}
