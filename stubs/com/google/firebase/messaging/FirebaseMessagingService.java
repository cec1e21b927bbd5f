/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging), not the
 * real SDK: the app's subclass is a plain Service; a test, playing Firebase, delivers a message
 * or a new token by calling onMessageReceived / onNewToken on it.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }
}
