package com.elvator.chat.sdk.common.view.rich

/**
 * One piece of a rich message: a run of text, a link, a picture or a video.
 */
data class RichItemBean(
    val type: ContentType,
    val content: CharSequence? = null,
    val url: String? = null,
    var mediaUrl: String? = null,
    var thumbnailUrl: String? = null,
    var width: Float? = null,
    var height: Float? = null,
    val duration: String? = null,
    val resourceKey: String? = null
) {
    enum class ContentType { TEXT, IMAGE, VIDEO, LINK }
}
