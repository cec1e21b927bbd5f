/*
 * Builds the "st_app_device_msg" event bean. Build constants are filled in by constructor
 * defaults, and initInfo fills the remaining fields from utility classes using a Context. initInfo
 * also passes text made from the sensor list and app install times to
 * StarDeviceIdManager.generateCustomId to set the two trace ids. If an Exception is thrown, the
 * fields set so far are kept and the same instance is returned.
 */
package com.star.sdk.data.bean

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.star.sdk.data.utils.DeviceUtils
import com.star.sdk.data.utils.MConstant
import com.star.sdk.data.utils.NetWorkUtil
import com.star.sdk.data.utils.ScreenUtils
import com.star.sdk.data.utils.SystemUtils
import com.star.sdk.data.utils.devices.StarDeviceIdManager

/**
 * Build-derived defaults are read once, at construction. Nullable fields stay null until initInfo
 * assigns them.
 */
data class DeviceMsgBean(
    var st_trace_id: String? = null,
    var st_original_trace_id: String? = null,
    var st_app_list: String? = null,

    val st_adid: String? = MConstant.ADID,
    var st_mac_address: String? = null,
    var st_cpu_name: String? = null,
    var st_android_id: String? = null,
    val st_board: String = Build.BOARD,
    var st_proxy: Boolean? = null,
    var st_cpu_abi: String? = Build.SUPPORTED_ABIS.joinToString(","),
    var st_device_display: String? = null,
    val st_device_manufacturer: String = Build.MANUFACTURER,
    var st_device_language: String? = null,
    val st_compile_time: Long = Build.TIME,
    val st_compile_uuid: String? = Build.FINGERPRINT,
    var st_device_sensor_list: String? = null,
    var st_lan_ip: String? = null,

    var st_imei: String? = null,
    var st_open_id: String? = null,
    var st_open_id_type: String? = null,
    var st_email: String? = null
) : EventBean("st_app_device_msg"){

    fun initInfo(context: Context?): DeviceMsgBean {
        // A null context returns the bean unchanged, so callers can still chain on the result.
        if (context == null) return this
        return try {
            init(context)
            st_proxy = NetWorkUtil.isWifiProxy(context)
            st_mac_address = DeviceUtils.getMac()
            st_lan_ip = NetWorkUtil.getHostIp()
            st_android_id = DeviceUtils.getAndroidId(context)
            st_device_language = DeviceUtils.getDeviceLanguage(context)
            st_device_sensor_list = MConstant.gson.toJson(SystemUtils.getSensorList(context))
            st_device_display =
                ScreenUtils.getScreenWidth(context).toString() + "*" + ScreenUtils.getScreenHeight(
                    context
                ).toString()
            val appInfoList = StarDeviceIdManager.getCommentAppInfo(context)
            st_app_list = MConstant.gson.toJson(appInfoList)

            // Trace ids are derived from the sensor list and up to five distinct app install times
            val result = appInfoList?.distinctBy { it.firstInstallTime }?.take(5)?.let {
                if (it.isNotEmpty()) MConstant.gson.toJson(it) else null
            }
            StarDeviceIdManager.generateCustomId(
                context,
                "st_device_sensor_list:" + this.st_device_sensor_list + "\n" + "appInstallTimeList:" + result
            )?.let {
                // Only a result with two or more ids is used: index 0 becomes the original trace
                // id and index 1 the current one. Otherwise both trace ids keep their earlier
                // values.
                if ((it.size > 1)) {
                    this.st_original_trace_id = it[0]
                    this.st_trace_id = it[1]
                }
            }
            val cpuName = SystemUtils.getCpuName()
            // A null or empty CPU name leaves st_cpu_name as it was.
            if (!TextUtils.isEmpty(cpuName)) {
                this.st_cpu_name = cpuName
            }
            this
        } catch (e: Exception) {
            // Assignments made before the failure are not rolled back.
            e.printStackTrace()
            return this
        }
    }
}
