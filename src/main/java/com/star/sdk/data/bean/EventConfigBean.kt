/*
 * Holds the collection rule for one event. configId keys the rule by event name plus role ID, or
 * device ID when there is no role. isCanCollect checks the rule's count limit and time window
 * against the current time.
 */
package com.star.sdk.data.bean

import com.star.sdk.data.utils.MConstant

data class EventConfigBean(
    val event: String, //类型
    var status: Boolean? = null, //状态标识
    var interval: Int? = null, // 时间间隔
    var collection_limit: Long? = null, // 单周期内总上报次数
    //计时器启动时间
    var starDate: Long? = null,
    //当前周期内上报总次数
    var clickRnk: Long? = null,
    //累计上报总次数
    var totalClickRnk: Long? = null,
    var uid: String? = null,
    var eventConfigId: String? = null,
) {

    private fun updateUid() {
        uid = if (MConstant.ROLE_ID.isNullOrEmpty()) {
            MConstant.DEVICE_ID
        } else {
            MConstant.ROLE_ID
        }
    }

    /**
     * Each read recomputes uid and also writes the result into eventConfigId.
     */
    val configId: String get() {
        updateUid()
        val id = "${event}_${uid}"
        eventConfigId = id
        return id
    }

    /**
     * Example: starDate 1000, cDate 1500, interval 600, limit 3. With clickRnk 2 this returns
     * true; with clickRnk 3 it returns false. With cDate 1700 the window has passed, so it resets
     * and returns true. This method never increments clickRnk.
     */
    fun isCanCollect(cDate: Long, isLimitNumber: Boolean = true): Boolean {
        var startDate = starDate ?: cDate
        // A starDate of 0 is treated as unset, like null.
        if (startDate == 0L) {
            startDate = cDate
        }
        val limitNumber = collection_limit ?: 0L
        val limitInterval = interval ?: 0

        /**
         * 当前时间距离计时器启动时间
         */
        val date = cDate - startDate

        if (isLimitNumber) {
            //按照上报次数限制
            if ((clickRnk ?: 0L) < limitNumber && date <= limitInterval) {
                return true
            }
        }
        //按照时间间隔限制
        if (date <= limitInterval) {
            return false
        } else {
            clickRnk = 0L
            starDate = null
        }
        return true
    }
}
