/*
 * Assembles an authorization request from the caller's client, redirect, state and scopes. It adds
 * values the SDK already holds: a token from shared preferences and a Common block filled from
 * SASDKManager.
 */
package com.star.selravex.sdk.bean

import com.star.selravex.sdk.SASDKManager
import com.star.selravex.sdk.utils.DeviceUtils
import com.star.selravex.sdk.utils.SelraVexMetaUtil

data class ReqAuthBean(
    var client_id: String? = null,
    var language: String? = null,
    var redirect_uri: String? = null,
    var scopes: String? = null,
    var sdk_token: String? = null,
    var state: String? = null,
    var st_common: Common? = null
) {
    fun create(
        client_id: String?,
        redirect_uri: String?,
        state: String?,
        scopes: String?
    ): ReqAuthBean {
        this.client_id = client_id
        language = DeviceUtils.getDeviceLanguage(SASDKManager.getInstance().getmActivity())
        this.redirect_uri = redirect_uri
        // Whatever the lookup for "sdk_token" returns goes into the request unchanged.
        sdk_token =
            SelraVexMetaUtil.getDataFromSharedPreferences(
                SASDKManager.getInstance().getmActivity(),
                "sdk_token"
            )
        val common = Common()
        common.pkg_sign = SASDKManager.getInstance().pka_sign
        // This client id comes from the manager, separately from the client_id argument set at top
        // level.
        common.client_id = SASDKManager.getInstance().client_id
        st_common = common
        this.scopes = scopes
        this.state = state
        return this
    }
}
