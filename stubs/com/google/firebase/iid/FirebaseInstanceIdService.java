/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase Instance ID): the
 * service that is started when the push token is refreshed; subclasses override onTokenRefresh
 * and read the new token from FirebaseInstanceId.getInstance().getToken().
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called when the token changed; the base class has nothing to do with it. */
    public void onTokenRefresh() {
    }

    /** Each start of the service announces a token refresh, then the service stops. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
