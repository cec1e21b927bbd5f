/*
 * Holds one analytics event and its device and app details. The constructor defaults copy the
 * current account, role, distinct and device IDs from MConstant, plus OS and build info, at the
 * moment the bean is built. init(context) then fills in the fields that need a Context and returns
 * the same instance, so it can be chained onto the constructor.
 */
package com.star.sdk.data.bean

import android.content.Context
import android.os.Build
import com.star.sdk.data.utils.DeviceUtils
import com.star.sdk.data.utils.EmulatorChecker
import com.star.sdk.data.utils.MConstant
import com.star.sdk.data.utils.ScreenUtils
import com.star.sdk.data.utils.SystemUtils
import com.star.sdk.data.utils.WCommonUtil
import com.star.sdk.data.utils.WCommonUtil.isTablet
import com.star.sdk.data.utils.WCommonUtil.wLogE

open class EventBean(
    val st_event_name: String,
    var st_event_time: Long? = if (MConstant.timeDifference != null) {
        MConstant.getCurrentUtcTime()
    } else {
        null
    }, //事件触发时间戳
    var st_account_id: String? = MConstant.ACCOUNT_ID, //账户ID
    var st_role_id: String? = MConstant.ROLE_ID, //角色ID
    var st_distinct_id: String? = MConstant.DISTINCT_ID, //唯一标识ID
    val st_os_version: String = Build.VERSION.RELEASE, //操作系统版本
    val st_os: String = "Android", //操作系统
    var st_device_id: String? = MConstant.DEVICE_ID, //设备ID
    var st_screen_width: Int? = null, //屏幕宽(px)
    var st_screen_height: Int? = null, //屏幕高(px)
    val st_device_model: String? = Build.MODEL, //设备型号
    var st_device_type: String? = "Phone", //设备类型
    var st_app_version: String? = null, //应用版本
    var st_bundle_id: String? = null, //唯一包名
    val st_lib_version: String? = "4.12.2", //SDK版本
    var st_install_time: Long? = null, // 应用安装时间(取最后更新时间)
    var st_simulator: Boolean? = null, // 设备是否模拟器
    var st_ram: String? = null, // 设备内存
    var st_disk: String? = null, // 硬盘
    val st_system_language: String? = WCommonUtil.getSystemLocale(), // 系统语言
    var st_type: String = "track",// 事件类型
    var properties: Any? = null,// 事件属性
) {

    fun init(context: Context): EventBean {
        // Any exception is logged and init still returns the bean, keeping whatever fields were
        // set before the failure.
        try {
            // The check is true for both null and empty IDs, so a lookup runs in either case.
            if (st_device_id?.isNotEmpty() != true) {
                st_device_id = DeviceUtils.getDeviceId(context)
            }
            st_bundle_id = context.packageName
            st_app_version = SystemUtils.getVersion(context)
            st_screen_width = ScreenUtils.getScreenWidth(context)
            st_screen_height = ScreenUtils.getScreenHeight(context)
            st_install_time = WCommonUtil.getAppLastUpdateTime(context)
            // Stored as "available/total", e.g. "1024/4096"; st_disk uses the same format.
            st_ram = "${SystemUtils.getAvailMem(context)}/${SystemUtils.getTotalMem(context)}"
            st_disk =
                "${SystemUtils.getAvailableInternalMemorySize()}/${SystemUtils.getTotalInternalMemorySize()}"
            // The emulator check only runs for event names with the "st_" prefix; for other events
            // st_simulator stays null.
            if (st_event_name.startsWith("st_")) {
                st_simulator = EmulatorChecker.isEmulatorV3(context, true)
            }
            this.st_device_type = if (context.isTablet()) {
                "Tablet"
            } else {
                "Phone"
            }
        } catch (e: Exception) {
            "初始基础事件属性异常：${e}".wLogE(isThrowable = true)
        }
        return this
    }

}
