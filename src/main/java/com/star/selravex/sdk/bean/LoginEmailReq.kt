/*
 * Builds an email login request from the caller's credential, email, verify type and session id.
 * It adds device info, device language, package name, a stored sdk token and fixed channel and SDK
 * version values.
 */
package com.star.selravex.sdk.bean

import com.star.selravex.sdk.SASDKManager
import com.star.selravex.sdk.utils.DeviceUtils
import com.star.selravex.sdk.utils.SelraVexMetaUtil

data class LoginEmailReq(
    var credential: String? = null,
    var device_info: DeviceInfo? = null,
    var email: String? = null,
    var language: String? = null,
    var package_name: String? = null,
    var sdk_token: String? = null,
    var sdk_version: String? = null,
    var verify_type: Int? = 0,
    var channel_type: Int? = 0,
    var session_id: String? = null
) {
    /**
     * The language, package name and stored token all come through the activity that
     * getmActivity() returns on the manager.
     */
    fun create(credential: String?,email: String?,verifyType:Int?,session_id:String?): LoginEmailReq {

        this.credential =credential
        this.device_info = DeviceInfo().create()
        this.email = email
        this.language = DeviceUtils.getDeviceLanguage(SASDKManager.getInstance().getmActivity())
        this.package_name = SASDKManager.getInstance().getmActivity().getPackageName()
        // The token is read from shared preferences under the key sdk_token, and the nullable
        // field allows an empty result.
        this.sdk_token = SelraVexMetaUtil.getDataFromSharedPreferences(SASDKManager.getInstance().getmActivity(),"sdk_token")
        this.session_id = session_id
        this.channel_type = 6
        this.sdk_version = "4.5.4"
        this.verify_type = verifyType
        return this
    }
}
