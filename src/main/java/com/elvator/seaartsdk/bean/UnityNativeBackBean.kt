/*
 * Mutable reply defaulting to code 10000 and "ok", with event name and data unset.
 */
package com.elvator.seaartsdk.bean

data class UnityNativeBackBean(
    var code:Int? = 10000,
    var msg:String?="ok",
    var event_name:String?=null,
    var data:Any? = null
)
