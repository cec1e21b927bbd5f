/*
 * Holds a receipt message's fields, all nullable, with Type preset to 2 unless given.
 */
package com.elvator.chat.sdk.bean

data class ReceiptContentMsgBean(
    var Type : Int? = 2,
    var MessageID : String?=null,
    var SEQ : Long?=null,
    var EndSEQ : Long?=null,
    var MSGType : Int?=null
)
