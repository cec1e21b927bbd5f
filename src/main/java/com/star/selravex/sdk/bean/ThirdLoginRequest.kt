/*
 * Builds the request body for login through an external channel: create copies the caller's
 * tokens, channel type, extend and session id, then adds language, device id, stored sdk_token,
 * package name and device details read through the activity held by SASDKManager. It mutates and
 * returns the same instance, so it can be chained after the constructor.
 */
package com.star.selravex.sdk.bean

import com.star.selravex.sdk.SASDKManager
import com.star.selravex.sdk.utils.DeviceUtils
import com.star.selravex.sdk.utils.SelraVexMetaUtil

data class ThirdLoginRequest(
    var auth_token: String? = null,
    var id_token: String? = null,
    var channel_type: Int? = 0,
    var device_id: String? = null,
    var language: String? = null,
    var sdk_token: String? = null,
    var os: Int? = null,
    var sdk_version: String? = null,
    var package_name: String? = null,
    var device_info: DeviceInfo? = null,
    var extend: String? = null,
    var session_id: String? = null
) {
    /**
     * Every field is overwritten here, so values passed to the constructor never reach the result;
     * an activity must already be set in SASDKManager.
     */
    fun create(auth_token: String?,id_token: String?,channel_type: Int?,extend: String?,session_id: String?):ThirdLoginRequest{
        this.auth_token = auth_token
        this.channel_type = channel_type
        language = DeviceUtils.getDeviceLanguage(SASDKManager.getInstance().getmActivity())
        os = 2
        device_id = DeviceUtils.getDeviceId(SASDKManager.getInstance().getmActivity())
        // Reads whatever was last saved under the key sdk_token in shared preferences.
        sdk_token = SelraVexMetaUtil.getDataFromSharedPreferences(SASDKManager.getInstance().getmActivity(), "sdk_token")
        this.id_token = id_token
        package_name = SASDKManager.getInstance().getmActivity().packageName
        device_info = DeviceInfo().create()
        sdk_version = "4.5.4"
        this.extend = extend
        this.session_id = session_id
        return this
    }
}
