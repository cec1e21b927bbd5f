package com.elvator.seaartsdk.bean

/**
 * 文件上传结果
 * @param msg 上传失败原因
 * @param data 图片信息
 */
data class UploadImgBean(
    val data: UploadImageResponseBean? = null,
    val code: Int?=0,
    val msg: String?=null,
    val locPath: String? = null
)
