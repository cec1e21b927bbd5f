/*
 * Holds process-wide settings; isDeBug starts false and is the default switch for logging.
 */
package com.star.sdk.push.utils

object MConstant {

    var appId: Int? = null
    var identity: String? = null

    var isDeBug = false

}
