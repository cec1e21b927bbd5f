/*
 * Holds the upload response fields, each nullable and defaulting to null.
 */
package com.elvator.seaartsdk.bean

data class UploadImageResponseBean(
    val file_id:String?=null,
    val pre_sign:String?=null,
    val url:String?=null,
)
