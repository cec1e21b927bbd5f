package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.http.result.LoadOldMsg

//分页返回结构
data class LoadOldMsgResult(
    var items:List<LoadOldMsg>? = ArrayList(),  //该页历史记录
    var total: Int = 0//总记录数
)
