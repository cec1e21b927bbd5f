/*
 * Closed set of image-upload outcomes; both Success and Failed can carry locPath, so either case
 * keeps that value alongside its result.
 */
package com.elvator.seaartsdk.interfaces

import com.elvator.seaartsdk.bean.UploadImageResponseBean

sealed class UploadImgResult {
    data class Success(
        val bean: UploadImageResponseBean?,
        val locPath: String? = null
    ) : UploadImgResult()

    data class Failed(
        val code: Int? = 0,
        val msg: String? = null,
        val locPath: String? = null
    ) : UploadImgResult()
}
