/*
 * Callback contract for receiving a new push token or an incoming remote message.
 */
package com.star.sdk.push.interfaces

import com.google.firebase.messaging.RemoteMessage

interface FireBaseListener {

    fun onNewToken(token: String?)

    fun onMessageReceived(message: RemoteMessage?)
}
