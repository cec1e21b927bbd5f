/*
 * Response holding one optional tag, null unless a value is given.
 */
package com.elvator.seaartsdk.bean

data class SdkResponseBean(val tag:String?=null)
