/*
 * Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (play-services-gcm), which no
 * registry serves any more. GCM registration tokens were replaced by Firebase Cloud Messaging
 * tokens, and the app hands this token to PubNub push just as it does the FCM token elsewhere, so
 * register() hands on to the served FirebaseMessaging and waits for its token (callers run it off
 * the main thread).
 */
package com.google.android.gms.gcm;

import android.content.Context;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class GoogleCloudMessaging {
    private final FirebaseMessaging messaging;

    private GoogleCloudMessaging(FirebaseMessaging messaging) {
        this.messaging = messaging;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        // Returns the default app when it is already initialised.
        FirebaseApp.initializeApp(context);
        // A new wrapper on every call, unlike GCM, whose getInstance handed back one shared
        // instance.
        return new GoogleCloudMessaging(FirebaseMessaging.getInstance());
    }

    /**
     * Blocks until the registration token is available. FCM issues one token per install for the
     * sender of the app's own Firebase project, so the sender ids select nothing further.
     */
    public String register(String... senderIds) throws IOException {
        try {
            return Tasks.await(messaging.getToken());
        } catch (ExecutionException e) {
            throw new IOException(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }
}
