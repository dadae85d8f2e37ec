// Stand-in for Google Play services' GcmPubSub (GCM can't be had here): topic subscriptions are
// kept in SharedPreferences, topic to token, and GcmListenerService reads them.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;

public class GcmPubSub {
    static final String SUBSCRIPTIONS = "com.google.android.gms.gcm.topics";

    private final SharedPreferences subscriptions;

    private GcmPubSub(Context context) {
        subscriptions = context.getSharedPreferences(SUBSCRIPTIONS, Context.MODE_PRIVATE);
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context);
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        subscriptions.edit().putString(topic, registrationToken).apply();
    }

    public void unsubscribe(String registrationToken, String topic) throws IOException {
        subscriptions.edit().remove(topic).apply();
    }
}
