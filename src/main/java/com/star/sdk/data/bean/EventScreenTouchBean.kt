package com.star.sdk.data.bean

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.MotionEvent
import com.star.sdk.data.utils.DeviceUtils
import com.star.sdk.data.utils.MConstant
import com.star.sdk.data.utils.ScreenUtils

/**
 * 屏幕点击
 * */
data class EventScreenTouchBean(
    var st_interval: Int? = null,
    var st_collection_limit: Long? = null,
    val st_click_rnk: Long,
    /**
     * 操作状态
     * */
    var st_action: String? = null,
    /**
     * 触点数量
     * */
    var st_pointer_count: Int? = null,
    /**
     * 触点id
     * */
    var st_pointer_id: String? = null,
    /**
     * 触点索引
     * */
    var st_pointer_index: Int? = null,
    /**
     * x坐标
     * */
    var st_x_pos: Float? = null,
    /**
     * y坐标
     * */
    var st_y_pos: Float? = null,
    /**
     * 绝对x坐标
     * */
    var st_raw_x_pos: Int? = null,
    /**
     * 绝对y坐标
     * */
    var st_raw_y_pos: Int? = null,
    /**
     * 点击大小
     * */
    var st_size: Float? = null,
    /**
     * 压力(0-1)
     * */
    var st_pressure: Float? = null,
    var st_zone: String? = zone,
    var st_pressure_support: Boolean? = MConstant.IS_SENSOR_PRESSURE,
    val st_device_name: String? = Build.MODEL,
    val st_server_id: String? = MConstant.SERVER_ID,
    var st_mac_wifi: String? = null,
    var st_local_ip: String? = MConstant.ipInfoBean?.ip,
    var randomUUID: String? = null
) : EventBean("st_app_screen_touch") {

    @SuppressLint("NewApi")
    fun init(context: Context, event: MotionEvent?): EventScreenTouchBean {
        // A null event leaves every touch field unset and skips super.init, so the same unchanged
        // bean comes back.
        event?.let {
            super.init(context)
            //总触点数量
            val count = event.pointerCount
            //当前触点索引（取最后一个触点）
            val index = count - 1

            // actionMasked drops the pointer-index bits, so a second finger going down reports the
            // same action whichever pointer it is.
            this.st_action = event.actionMasked.toString()
            this.st_pointer_count = count
            this.st_pointer_index = index
            // Coordinates, size and pressure come from the last pointer (count - 1), not the one
            // that caused the action.
            this.st_x_pos = event.getX(index)
            this.st_y_pos = event.getY(index)
            this.st_size = event.getSize(index)
            this.st_pressure = event.getPressure(index)

            // These fields take the screen width and height from ScreenUtils, not the touch
            // position.
            this.st_raw_x_pos = ScreenUtils.getScreenWidth(context)
            this.st_raw_y_pos = ScreenUtils.getScreenHeight(context)
            this.st_mac_wifi = DeviceUtils.getMac()
        }

        return this
    }
}
