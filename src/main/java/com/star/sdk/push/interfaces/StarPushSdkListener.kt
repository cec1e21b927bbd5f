/*
 * Callback contract through which the SDK reports notification clicks, token retrieval results and
 * received remote messages to the host.
 */
package com.star.sdk.push.interfaces

import android.os.Bundle

import com.google.firebase.messaging.RemoteMessage

interface StarPushSdkListener {

    fun clickNoticeBack(builder: Bundle?, bundleStr: String?)

    fun fireBaseTokenResult(code: Int? = 0, msg: String? = null, token: String? = null)

    fun fireBaseMessageReceived(message: RemoteMessage?)

}
