/*
 * Key strings for the app's default SharedPreferences entries, plus the local broadcast action
 * MainActivity's receiver filters on.
 */
package com.calmetia.sncmk6;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String NOTIFICATION_SOUND = "notificationSound"; //default: yes
    public static final String NOTIFICATION_SETTING = "notificationSetting"; //default: yes
}
