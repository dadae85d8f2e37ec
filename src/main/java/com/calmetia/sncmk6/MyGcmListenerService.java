/*
 * Turns each incoming GCM message into a system notification. The message and title fields are
 * compact codes that constructOutputContent expands into localized text from string resources. The
 * activity field picks the screen the notification opens. Any exception while building or posting,
 * such as a missing field or a malformed code, is logged, and that message produces no
 * notification.
 */
package com.calmetia.sncmk6;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Service used for receiving GCM messages. When a message is received this service logs it
 * and shows a notification.
 */
public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        String title = data.getString("title");
        String activity = data.getString("activity");
        
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);
        Log.d(TAG, "Title: " + title);
        Log.d(TAG, "Activity: " + activity);
        
    	String outputMsg = "";
    	String outputTitle = "";
    	try {
	    	outputMsg = constructOutputContent('M', message);
	    	outputTitle = constructOutputContent('T', title);
	    	
	        sendNotification(outputMsg, outputTitle, activity);
    	} catch (Exception ex) {
    		Log.d(TAG, ex.toString());
    	}
    }

    private String constructOutputContent(char type, String inputContent) {
    	String msgPool[];
    	StringBuilder msg;
    	
		//Language
		String loc = Locale.getDefault().getDisplayLanguage();
		String locale = getResources().getConfiguration().locale.getDisplayName();			
		String lang = "EN";
		if (loc.compareToIgnoreCase("中文")==0) 
			if (locale.contains("中国")) lang = "SC";
			else lang = "TC";
		
		//split string
		String [] parameters = inputContent.split(Pattern.quote("||"));
		int msgType = Integer.valueOf(parameters[0]);
		
		//Exception case
		if (msgType == 99) {
			return parameters[lang.compareTo("EN")==0?1:(lang.compareTo("SC")==0?3:2)];
		}
		// Language: index of string array: 0 is EN, 1 is TC, 2 is SC
		if (type == 'M') {
			msgPool = new String[] {getResources().getString(R.string.noti_message_0)
					, getResources().getString(R.string.noti_message_1)
					, getResources().getString(R.string.noti_message_2)
					, getResources().getString(R.string.noti_message_3)
					, getResources().getString(R.string.noti_message_4)
					, getResources().getString(R.string.noti_message_5)
			};
		}
		else {
			msgPool = new String[] {getResources().getString(R.string.noti_title_0)
				, getResources().getString(R.string.noti_title_1)
				, getResources().getString(R.string.noti_title_2)
			};		
		}
		// Valid indexes are 0–5 for messages and 0–2 for titles; any other type throws, and
		// onMessageReceived catches it.
		msg = new StringBuilder(msgPool[msgType]);
		int numOfPara = Integer.valueOf(parameters[1]);
		for (int i = 2; i <= numOfPara+1; i ++) {
			// split drops trailing empty strings, so a field with fewer parts throws when the
			// chosen language's part is missing.
			String [] replaceStr = parameters[i].split("##");
			// Each call fills the first remaining "~@", so placeholders are filled left to right;
			// surplus fields are ignored, and unfilled placeholders stay in the text.
			msg = stringReplaceOnce(msg, "~@",lang.compareTo("EN")==0?replaceStr[0]:(lang.compareTo("SC")==0?replaceStr[2]:replaceStr[1]));
		}

    	return msg.toString();
    }
    
    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message GCM message received.
     * @param title GCM title received.
     * @param activity GCM activity received.
     */
    private void sendNotification(String message, String title, String activity) {
        // Activity "1" opens ShowNextDrawActivity and any other value opens MainActivity; a null
        // value throws and is caught by the caller.
        Intent intent = new Intent(this, activity.compareTo("1")==0?ShowNextDrawActivity.class:MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Notifications for the same target activity share this PendingIntent because the request
        // code is fixed; it carries no extras, so the update changes nothing.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
                
        //get notification setting
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        // Only the sound key is read here, not NOTIFICATION_SETTING. Any value other than "Yes"
        // leaves the Uri null, and setSound(null) gives a silent notification.
        String setting = sharedPreferences.getString(QuickstartPreferences.NOTIFICATION_SOUND,"Yes");        
        

        Uri defaultSoundUri= null;
        if (setting.compareTo("Yes")==0) 
        	defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setColor(0xFF689F38) //lime 700
                .setGroup("group_key_emails")
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                
       // Seconds since the epoch, reduced modulo Integer.MAX_VALUE to fit an int; for example,
       // 3,000,000,000 s gives 852,516,353. Messages arriving in the same second share an ID, so
       // the later one replaces the earlier.
       int notiID = (int) ( (new Date().getTime())/1000 % Integer.MAX_VALUE );
       
       notificationManager.notify(notiID /* ID of notification */, notificationBuilder.build());
    }
    
    /**
     * Replaces only the first occurrence of from, in place, and returns the same builder; if from
     * is absent, the text is unchanged.
     */
    private StringBuilder stringReplaceOnce(StringBuilder builder, String from, String to) 
    {
        int index = builder.indexOf(from);
        if (index >= 0) {
                builder.replace(index, index + from.length(), to);
        }
        return builder;
    }
}
