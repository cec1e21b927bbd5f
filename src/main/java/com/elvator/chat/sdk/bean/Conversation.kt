/*
 * Mutable record of one chat conversation; every field has a default, so an empty instance can be
 * built.
 */
package com.elvator.chat.sdk.bean

data class Conversation (
        var chat_id:String? = null        ,
        var is_top:Int = 0        ,
        var chat_type:String? = null        ,
        var new_message:String? = null        ,
        var user:User? = null        , // user对对象       ,
        var owner:String? = null        ,
        var seq:Long = 0L        ,
        var type:String? = null        ,
)
