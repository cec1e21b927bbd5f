package com.elvator.chat.sdk.vm

import com.star.sdk.network.net.body
import com.elvator.chat.sdk.bean.CusRequestBean

/*登录*/
suspend fun ChatViewModel.loginRequest(rqBean: CusRequestBean) = netWorkApi.login(
    body(
        //需要传递的参数。转化为json字符串格式
        rqBean,
        true
    )
)
