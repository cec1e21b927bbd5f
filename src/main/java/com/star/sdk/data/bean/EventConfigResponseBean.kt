/*
 * Holds the list of collection rules and a maximum report count; both are nullable.
 */
package com.star.sdk.data.bean

data class EventConfigResponseBean(
    val rules: MutableList<EventConfigBean>? = null, //规则
    var maxNum: Int? = null, //最大上报数量
)
