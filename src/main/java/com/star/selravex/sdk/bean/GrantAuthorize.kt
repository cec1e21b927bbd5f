/*
 * Builds an authorization grant request by filling it with the caller's scopes and session id,
 * plus device info, device language, package signature and client id read from the SDK manager
 * singleton.
 */
package com.star.selravex.sdk.bean

import com.star.selravex.sdk.SASDKManager
import com.star.selravex.sdk.utils.DeviceUtils

data class GrantAuthorize(
    var device_info: DeviceInfo? = null,
    var language: String? = null,
    var scopes: String? = null,
    var session_id: String? = null,
    var st_common: Common? = null,
) {
    /**
     * Overwrites every field on this same instance and returns it, so no copy is made.
     */
    fun create(scopes: String?,session_id:String?): GrantAuthorize {

        this.device_info = DeviceInfo().create()
        this.language = DeviceUtils.getDeviceLanguage(SASDKManager.getInstance().getmActivity())
        this.scopes = scopes
        this.session_id = session_id
        this.st_common = Common().apply {
            pkg_sign = SASDKManager.getInstance().pka_sign
            client_id = SASDKManager.getInstance().client_id
        }
        return this
    }
}
