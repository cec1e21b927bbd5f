/*
 * Decodes Base64 text into raw bytes and posts them as an image/jpeg body to the head upload
 * endpoint of model's netWorkApi.
 */
package com.elvator.chat.sdk.vm

import android.util.Base64
import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.ApiClient
import com.star.sdk.network.net.body
import com.elvator.chat.sdk.bean.UpdateHeadResult
import okhttp3.MediaType.Companion.toMediaTypeOrNull

suspend fun ChatViewModel.upLoadHeadDataRequest(
    client: ApiClient,
    headBase64Str: String?,
    model: ChatViewModel
): BaseResponse<UpdateHeadResult> {
    // Malformed Base64 makes Android's decoder throw IllegalArgumentException before any request
    // is sent.
    val base64String = Base64.decode(headBase64Str, Base64.DEFAULT)
    return model.netWorkApi.upLoadHeadData(
        base64String.body(
            "image/jpeg".toMediaTypeOrNull()
        )
    )
}
