package com.elvator.chat.sdk.vm

import com.star.sdk.network.net.body
import com.elvator.chat.sdk.bean.CusRequestBean
import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.ApiClient
import com.elvator.chat.sdk.bean.CusResult

/*登录*/
fun ChatViewModel.loginRequest(rqBean: CusRequestBean): suspend (ApiClient) -> BaseResponse<CusResult> = {
    netWorkApi.login(
    body(
        //需要传递的参数。转化为json字符串格式
        rqBean,
        true
    )
)
}
