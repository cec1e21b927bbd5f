package com.elvator.chat.sdk.bean

/**
 * Function: 对应服务器格式结构，包含机器人，和客服站内信的内容格式
 */
data class ContentJsonBean(
    var title: String? = null,
    var content: String? = null,
    var language_code: String? = null,
    //是否开启满意度 开关
    var enable_option: Int? = null ,
    //满意度 文案
    var option_text: String? = null,
    var node_id:String? = null,
    var formStatus:Int? = null,
    var msg_id:String? = null
)
