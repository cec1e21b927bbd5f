/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (firebase-messaging), not the real
 * SDK: nothing talks to Firebase. The device's registration token is made up once per process;
 * a new token reaches the app when a test, playing Firebase, calls the app's
 * FirebaseMessagingService.onNewToken.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final String token = "fcm-" + UUID.randomUUID();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
