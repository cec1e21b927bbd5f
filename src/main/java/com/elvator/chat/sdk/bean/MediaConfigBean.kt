/*
 * Holds allowed image and video types, a media size limit and read-ack flags; every field defaults
 * to null.
 */
package com.elvator.chat.sdk.bean

data class MediaConfigBean(
    val allow_image_types: List<String>? = null,
    val allow_video_types: List<String>? = null,
    val customer_read_ack: Int? = null,
    val player_read_ack: Int? = null,
    val max_media_size: Int? = null
)
