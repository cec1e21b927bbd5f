/*
 * Builds the guest login request from device and SDK state alone: create takes no arguments, reads
 * package name, stored sdk_token, session id and language through SASDKManager and its activity,
 * and returns the same instance.
 */
package com.star.selravex.sdk.bean

import android.text.TextUtils

import com.star.selravex.sdk.SASDKManager
import com.star.selravex.sdk.utils.DeviceUtils
import com.star.selravex.sdk.utils.SelraVexMetaUtil

data class TouristLoginReq(
    var device_info: DeviceInfo? = null,
    var package_name: String? = null,
    var sdk_token: String? = null,
    var sdk_version: String? = null,
    var device_id: String? = null,
    var language: String? = null,
    var os: Int? = null,
    var session_id: String? = null
) {
    fun create():TouristLoginReq{
        device_info = DeviceInfo().create()
        package_name = SASDKManager.getInstance().getmActivity().packageName
        sdk_version = "4.5.4"
        sdk_token = SelraVexMetaUtil.getDataFromSharedPreferences(SASDKManager.getInstance().getmActivity(), "sdk_token")
        session_id = SASDKManager.getInstance().session_id
        language = DeviceUtils.getDeviceLanguage(SASDKManager.getInstance().getmActivity())
        os = 2
        // A device id already held by SASDKManager is reused; only when it is null or empty is one
        // read from the device.
        if (TextUtils.isEmpty(SASDKManager.getInstance().device_id)){
            device_id = DeviceUtils.getDeviceId(SASDKManager.getInstance().getmActivity())
        }else{
            device_id = SASDKManager.getInstance().device_id
        }
        return this
    }
}
