/*
 * Generic holder for a response: an integer code, a message, a payload of type T and four optional
 * strings.
 */
package com.star.selravex.sdk.bean

data class BaseResponse<T>(
    var code:Int = 0,
    var message:String? = null,
    var data: T? = null,
    var signBody :String? = null,
    var jsonData :String? = null,
    var signStr :String? = null,
    var request_id :String? = null,
){


}
