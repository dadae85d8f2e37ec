package com.calmetia.sncmk6;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

/**
 * Registers this app with GCM: gets the InstanceID token and subscribes it to the global topic, or
 * unsubscribes it while notifications are disabled, then tells MainActivity through
 * REGISTRATION_COMPLETE. SENT_TOKEN_TO_SERVER records whether it all went through.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String TOPIC_GLOBAL = "/topics/global";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Log.i(TAG, "GCM Registration Token: " + token);

            // "No" is stored by the menu's disable item: no topic messages reach the app then.
            GcmPubSub pubSub = GcmPubSub.getInstance(this);
            String settings = sharedPreferences.getString(QuickstartPreferences.NOTIFICATION_SETTING, "Yes");
            if (settings.compareTo("No")==0) {
                pubSub.unsubscribe(token, TOPIC_GLOBAL);
            }
            else {
                pubSub.subscribe(token, TOPIC_GLOBAL, null);
            }
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
