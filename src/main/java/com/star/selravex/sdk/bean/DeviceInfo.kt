/*
 * Collects device details into one mutable record. create() overwrites every field with values
 * from the SDK manager singleton, DeviceUtils and StarDataManage, and several of those calls take
 * the manager's current activity.
 */
package com.star.selravex.sdk.bean

import android.text.TextUtils
import com.star.sdk.data.StarDataManage
import com.star.selravex.sdk.SASDKManager
import com.star.selravex.sdk.utils.DeviceUtils

data class DeviceInfo(
    var ad_id:String? = null,
    var ori_device_id:String? = null,
    var os:Int? = 0,
    var os_version:String? = null,
    var unique_device_id:String? = null,
    var available_memory:String? = null,
    var device_country:String? = null,
    var device_language:String? = null,
    var device_memory:String? = null,
    var device_type:String? = null,
){

    /**
     * Changes this instance in place and returns it, so a caller can write DeviceInfo().create().
     */
    fun create():DeviceInfo{
        ad_id = SASDKManager.getInstance().advertisingId
        // Uses the device id the SDK manager already holds. Only when that id is null or empty
        // does it fall back to DeviceUtils.getDeviceId.
        if (TextUtils.isEmpty(SASDKManager.getInstance().device_id)) {
            ori_device_id = DeviceUtils.getDeviceId(SASDKManager.getInstance().getmActivity())
        } else {
            ori_device_id = SASDKManager.getInstance().device_id
        }
        // Always replaces the default 0 with 2.
        os = 2
        os_version = DeviceUtils.getSysVersion()
        available_memory = DeviceUtils.getAvailMem(SASDKManager.getInstance().getmActivity())
        device_language = DeviceUtils.getDeviceLanguage(SASDKManager.getInstance().getmActivity())
        device_type = DeviceUtils.getDeviceModel()
        device_memory = DeviceUtils.getTotalMem(SASDKManager.getInstance().getmActivity())
        device_country = DeviceUtils.getDeviceCountry(SASDKManager.getInstance().getmActivity())
        // If StarDataManage.getInstance() returns null, the ?. call skips getTraceId and
        // unique_device_id becomes null.
        unique_device_id = StarDataManage.getInstance()?.getTraceId(SASDKManager.getInstance().getmActivity())
        return this
    }




}
