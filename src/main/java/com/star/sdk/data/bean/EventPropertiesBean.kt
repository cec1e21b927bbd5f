/*
 * Carries optional resume, start-reason, duration and crash details for an event, built on
 * EventBean.
 */
package com.star.sdk.data.bean

import android.content.Context

/**
 * A null eventName reaches EventBean as an empty string.
 */
internal data class EventPropertiesBean constructor(
    var eventName: String?,
    var st_resume_from_background: Boolean? = null,
    var st_start_reason: String? = null,
    var st_background_duration: Long? = null,
    var st_duration: Long? = null,
    var st_crashed_info: String? = null
): EventBean(eventName ?: "") {


    fun initData(context: Context): EventBean{
        // Clears only this class's property; EventBean keeps the name it received at construction.
        eventName = null
        return init(context)
    }
}
