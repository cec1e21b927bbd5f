/*
 * Request body for reporting a Firebase token, with app and identity defaulting to MConstant
 * values.
 */
package com.star.sdk.push.bean

import com.star.sdk.push.utils.MConstant

data class ReportFreBaseInfo(
    var app_id: Int? = MConstant.appId,
    var identity: String? = MConstant.identity,
    var firebase_token: String? = null
)
