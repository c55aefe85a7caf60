// Stand-in for FirebaseMessagingService (Firebase Cloud Messaging, whose push service can't be had
// here): a service that would be told of new tokens; no message ever arrives.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
