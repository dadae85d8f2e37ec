// Stand-in for Google Play services' GcmListenerService (GCM can't be had here): a Service whose
// onStartCommand hands the intent's extras, less "from", to onMessageReceived. A message to a
// topic that is not subscribed is dropped, as GCM would not send it.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle data = intent == null ? null : intent.getExtras();
        if (data != null) {
            String from = data.getString("from");
            data.remove("from");
            boolean toTopic = from != null && from.startsWith("/topics/");
            if (!toTopic || getSharedPreferences(GcmPubSub.SUBSCRIPTIONS, MODE_PRIVATE).contains(from)) {
                onMessageReceived(from, data);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
