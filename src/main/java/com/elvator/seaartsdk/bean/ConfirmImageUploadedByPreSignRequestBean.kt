/*
 * Request body naming an uploaded file_id and its numeric category.
 */
package com.elvator.seaartsdk.bean

data class ConfirmImageUploadedByPreSignRequestBean(
    val category: Int? = null, // 3
    val file_id: String? = null // small_p06yq2_00001
)
