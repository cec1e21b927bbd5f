/*
 * Builds the request for a pre-signed image upload; init() must be called to replace the default
 * content_type with one derived from file_name's extension, and it leaves content_type unchanged
 * when file_name is null.
 */
package com.elvator.seaartsdk.bean

data class UploadImageByPreSignRequestBean(
    val category:Int?=null,
    var content_type:String?="image/jpeg",
    val file_name:String?=null,
    val file_size:Long?=null,
    val sub_category:Int?=null,
) {
    fun init() {
        file_name?.let {
            val fileExtension = getFileExtension(it)
            // For example, photo.jpg gives image/jpeg, a.png gives image/png, and a name with no
            // dot gives image/jpeg.
            content_type = "image/" + if (fileExtension == "jpg") "jpeg" else fileExtension
        }
    }

    private fun getFileExtension(fileName: String): String {
        val index = fileName.lastIndexOf(".")
        return if (index == -1) {
            "jpeg"
        } else {
            fileName.substring(index + 1)
        }
    }
}
