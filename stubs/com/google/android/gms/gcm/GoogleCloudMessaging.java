// Stand-in for Google Play services' GoogleCloudMessaging: the token scope that the app asks for.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
