/*
 * Builds a password update request: create stores the caller's credential, new password and verify
 * type with the saved sdk_token, then returns the same instance.
 */
package com.star.selravex.sdk.bean

import com.star.selravex.sdk.SASDKManager
import com.star.selravex.sdk.utils.SelraVexMetaUtil

data class UpdatePwdRequest(
    var credential: String? = null,
    var password: String? = null,
    var sdk_token: String? = null,
    var verify_type: Int? = 0
) {
    fun create(credential: String?,password: String?,verify_type: Int?):UpdatePwdRequest{
        sdk_token = SelraVexMetaUtil.getDataFromSharedPreferences(SASDKManager.getInstance().getmActivity(),"sdk_token")
        this.password = password
        this.credential = credential
        this.verify_type = verify_type
        return this
    }
}
