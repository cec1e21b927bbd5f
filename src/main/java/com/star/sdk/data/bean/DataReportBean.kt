/*
 * Report data; each instance gets a new getUUID() uid unless one is passed.
 */
package com.star.sdk.data.bean

import com.star.sdk.data.utils.UniqueIdGenerator

data class DataReportBean(val data: String? = null, val uid: String = UniqueIdGenerator.getUUID(), val clickRnk: Long? = null)
