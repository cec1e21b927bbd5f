/*
 * Callback for received Firebase Cloud Messaging messages and for new, possibly null, tokens.
 */
package com.elvator.seaartsdk.interfaces

import com.google.firebase.messaging.RemoteMessage

interface FireBaseListener {
    fun onMessageReceived(message: RemoteMessage)
    fun onNewToken(token: String?)
}
