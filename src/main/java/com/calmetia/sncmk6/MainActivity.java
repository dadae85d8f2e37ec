/*
 * Main screen that shows draw results or statistics in a WebView, with a banner ad and three
 * buttons: reload, results/statistics toggle and next draw. onCreate builds both page URLs once
 * from the device language and display width. curUrl, shared by the toggle and reload listeners,
 * records which page is current. The options menu stores the notification choice as "Yes"/"No"
 * strings in default SharedPreferences, where MyGcmListenerService reads the sound choice. A local
 * receiver, registered only between onResume and onPause, logs whether token registration
 * succeeded.
 */
package com.calmetia.sncmk6;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.lang.reflect.Field;
import java.util.Locale;

public class MainActivity extends Activity {
    /**
     * Base addresses of the results and statistics pages; onCreate appends the same query string
     * to both, and they are not changed again afterwards.
     */
    String url = "http://results.example/draw_result.php";
    String url2 = "http://results.example/result_stats.php";
    /**
     * Page the WebView should show: the reload listener loads it, and the statistics toggle
     * switches it between url and url2.
     */
    String curUrl;
    /**
     * True while url2 is current; the toggle reads it to pick the next page and the next button
     * label.
     */
    boolean isStatPage = false;
    String urlPara;
    String sStat;
    String sResult;

	private static final String TAG = "MainActivity";
    private BroadcastReceiver mRegistrationBroadcastReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
	    // Runs on the REGISTRATION_COMPLETE local broadcast and only logs, reading the
	    // SENT_TOKEN_TO_SERVER flag, which counts as false if it was never stored.
	    mRegistrationBroadcastReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            SharedPreferences sharedPreferences =
	                    PreferenceManager.getDefaultSharedPreferences(context);
	            boolean sentToken = sharedPreferences.getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false);
	            if (sentToken) {
	                Log.d("onCreate", "Token retrieved and sent to server! You can now use gcmsender to send downstream messages to this app.");
	            } else {
	                Log.d("onCreate", "An error occurred while either fetching the InstanceID token, sending the fetched token to the server or subscribing to the PubSub topic. Please try running the sample again.");
	            }
	        }
	    };	    
	    
	    // checkPlayServices shows a dialog or finishes the activity when Play Services is
	    // unusable, so registration starts only when it returns true.
	    if (checkPlayServices()) {
	        // Start IntentService to register this application with GCM.
	        Intent intent = new Intent(this, RegistrationIntentService.class);
	        startService(intent);
	    }		
		
		//Display width
		Display display = getWindowManager().getDefaultDisplay(); 
		int displayWidth = display.getWidth();
			
		//Language
		String loc = Locale.getDefault().getDisplayLanguage();
		String locale = getResources().getConfiguration().locale.getDisplayName();			
		String lang = "EN";
		// Without braces the else belongs to the inner if. A matching display language gives SC
		// when the locale name contains the second literal and TC otherwise; any other language
		// keeps EN.
		if (loc.compareToIgnoreCase("中文")==0) 
		if (locale.contains("中国")) lang = "SC";
		else lang = "TC";
		 
		// For example, lang EN on a 1080-pixel-wide display gives "?lg=EN&wd=1080", so url ends in
		// draw_result.php?lg=EN&wd=1080.
		urlPara = "?lg="+ lang + "&wd=" + displayWidth;
		url = url + urlPara;
		url2 = url2 + urlPara;
		curUrl = url;
    	
    	//Button text
    	Resources res = getResources();
    	// Toggle labels: sStat is shown while results are displayed and names the page the button
    	// leads to; sResult is shown while statistics are displayed.
    	sStat = res.getString(R.string.btn_stat);
    	sResult = res.getString(R.string.btn_result);

    	//Webview
		WebView homeWebView;
	    homeWebView = (WebView) findViewById(R.id.webviewMain);
	    homeWebView.loadUrl(curUrl);
	    		
	    //Ad
        AdView adView = new AdView(this);
        // The banner is built in code rather than in the layout; the listener callbacks below only
        // log and do not affect the page.
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("AdListener","Ad Loaded");
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
            	Log.d("AdListener","Ad Failed To Load");
            }
            @Override
            public void onAdOpened() {
            	Log.d("AdListener","Ad Opened");
            }
            @Override
            public void onAdClosed() {
                Log.d("AdListener","Ad Closed");
            }
            @Override
            public void onAdLeftApplication() {
            	Log.d("AdListener","Ad Left Application");
            }
        });
        // With no layout params given, addView uses RelativeLayout's defaults, so the banner's
        // position comes from those defaults rather than from rules set here.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layoutMain);
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());   
        
	    //Button 
	    Button btnReload = (Button) findViewById(R.id.btnReload);
	    Button btnStat = (Button) findViewById(R.id.btnStat);
	    Button btnNext = (Button) findViewById(R.id.btnNext);
	    btnReload.setBackgroundColor(Color.LTGRAY);
	    btnStat.setBackgroundColor(Color.LTGRAY);
	    btnNext.setBackgroundColor(Color.LTGRAY);
	    btnReload.setTextColor(Color.BLACK);
	    btnStat.setTextColor(Color.BLACK);
	    btnNext.setTextColor(Color.BLACK);	    
	    
	    // The listeners are inner classes, so they read and change the activity's curUrl and
	    // isStatPage fields and call findViewById directly.
	    btnReload.setOnClickListener(new onReloadButtonClick());
	    btnStat.setOnClickListener(new onStatButtonClick());
	    btnNext.setOnClickListener(new onNextButtonClick());
	    
	    //show the overflow menu even on devices with a menu key
	    forceOverflowMenu();

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

    /**
     * Sets ViewConfiguration's private sHasPermanentMenuKey field through reflection. Any failure,
     * such as the field not existing on a given platform build, is caught and printed, and the
     * menu then behaves as the system decides.
     */
    private void forceOverflowMenu() {
        try {
            ViewConfiguration vc = ViewConfiguration.get(this);
            Field hasMenu = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (hasMenu != null) {
                hasMenu.setAccessible(true);
                hasMenu.setBoolean(vc, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }	
	
	/**
	 * checkedItem ends up as the index of the item to check, and the other two as those to uncheck.
	 * From the branches, item 0 means notifications with sound, 1 without sound, and 2 disabled.
	 * The three variables always hold 0, 1 and 2 once each, so the menu needs at least three
	 * items.
	 */
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        int uncheckedItem = 0;
        int checkedItem = 1;
        int otherUncheckedItem = 2;

        // The "Null" default marks a setting that was never stored. Any stored value other than
        // "Null" or "No" counts as enabled, and the sound key then decides the item.
        String settings = sharedPreferences.getString(QuickstartPreferences.NOTIFICATION_SETTING,"Null");
        
        //no settings, so set default
        if (settings.compareTo("Null")==0) {
        	// Writes the defaults so that later reads here and in MyGcmListenerService find "Yes"
        	// for both keys.
        	sharedPreferences.edit().putString(QuickstartPreferences.NOTIFICATION_SETTING,"Yes").apply();
        	sharedPreferences.edit().putString(QuickstartPreferences.NOTIFICATION_SOUND,"Yes").apply();
        	checkedItem = 0;
        	uncheckedItem = 1;
        	otherUncheckedItem = 2;
        }
        else 
            if (settings.compareTo("No")==0) {
            	// Disabled checks item 2 whatever the stored sound value is; that value stays
            	// stored for when notifications are enabled again.
            	checkedItem = 2;
            	otherUncheckedItem = 1;
            	uncheckedItem = 0;
            }
	        else {
	            settings = sharedPreferences.getString(QuickstartPreferences.NOTIFICATION_SOUND,"Yes");
	            // Any sound value other than "Yes" checks item 1.
	            if (settings.compareTo("Yes")==0) {
	            	checkedItem = 0;
	            	uncheckedItem = 1;
	            	otherUncheckedItem = 2;
	            }
	            else {
	            	uncheckedItem = 0;
	            	checkedItem = 1;
	            	otherUncheckedItem = 2;
	            	
	            }
	        }
        
        //check the item of the current setting
        menu.getItem(checkedItem).setChecked(true);
        //uncheck the other items
        menu.getItem(uncheckedItem).setChecked(false);
        // getItem selects by position, while onOptionsItemSelected switches on item ids, so both
        // depend on the order and ids in menu_main.
        menu.getItem(otherUncheckedItem).setChecked(false);
        
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// setChecked runs for every selected item, including the privacy-policy item and unmatched
    	// ones.
    	item.setChecked(true);
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        // msg stays empty for the privacy-policy and unmatched items, which suppresses the toast
        // below.
        String msg = "";
        switch (item.getItemId()) {
        case R.id.mnu_enable_noti_withsound: 
        	sharedPreferences.edit().putString(QuickstartPreferences.NOTIFICATION_SETTING,"Yes").apply();
        	sharedPreferences.edit().putString(QuickstartPreferences.NOTIFICATION_SOUND,"Yes").apply();
        	msg = getResources().getString(R.string.msg_enable_noti_withsound);
        	break;
        case R.id.mnu_enable_noti_nosound: 
        	sharedPreferences.edit().putString(QuickstartPreferences.NOTIFICATION_SETTING,"Yes").apply();
        	sharedPreferences.edit().putString(QuickstartPreferences.NOTIFICATION_SOUND,"No").apply();
        	msg = getResources().getString(R.string.msg_enable_noti_nosound);
        	break;
        case R.id.mnu_disable_noti: 
        	// Only the setting key changes; the stored sound choice is left as it was.
        	sharedPreferences.edit().putString(QuickstartPreferences.NOTIFICATION_SETTING,"No").apply();
        	msg = getResources().getString(R.string.msg_disable_noti);
        	break;
        case R.id.mnu_privacy_policy:
            Intent intent = new Intent(this, ShowPrivacyPolicyActivity.class);
	        startActivity(intent);  
	        break;
        default: 
        	Log.d("onContextItemSelected", "Undefined menu option"); 
        	break;
        }
        // Runs after every selection, the privacy-policy item included. When Play Services is
        // unusable, no toast appears and checkPlayServices may finish the activity.
        if (checkPlayServices()) {

        	Intent intent2 = new Intent(this, RegistrationIntentService.class);
	        startService(intent2);
	        if (msg.compareTo("")!=0 && msg!=null) 
	        	Toast.makeText( getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }

        return true;
    }	
    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while the activity is in the foreground, so a REGISTRATION_COMPLETE
        // broadcast sent while it is paused is not received.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));
    }
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }	    
    
    /**
     * Swaps curUrl, sets the button to the label of the other page and flips isStatPage, then
     * loads curUrl into the same WebView.
     */
    class onStatButtonClick implements View.OnClickListener  
    {
    	@Override
    	public void onClick(View v) {
    	    Button btnStat = (Button) findViewById(R.id.btnStat);
    		if (isStatPage) {
    			curUrl = url;
    			btnStat.setText(sStat);
    			isStatPage = false;
    		}
    		else {
    			curUrl = url2;
    			btnStat.setText(sResult);
    			isStatPage = true;
    		}
    		WebView homeWebView;
    	    homeWebView = (WebView) findViewById(R.id.webviewMain);
    	    homeWebView.loadUrl(curUrl);    		    	    		
    	}
	}  

    /**
     * Loads curUrl, so after a toggle it reloads the page the toggle chose rather than the one
     * loaded first.
     */
    class onReloadButtonClick implements View.OnClickListener  
    {
    	@Override
    	public void onClick(View v) {
   	 		WebView homeWebView;
   		    homeWebView = (WebView) findViewById(R.id.webviewMain);
   	        homeWebView.loadUrl(curUrl); //reload current page
    	}
	}

    /**
     * Opens ShowNextDrawActivity on top of this one; that screen's back button finishes it and
     * returns here.
     */
    class onNextButtonClick implements View.OnClickListener  
    {
    	@Override
    	public void onClick(View v) {
        	/*Send to Next Draw Activity*/
            Intent intent = new Intent(MainActivity.this, ShowNextDrawActivity.class);
            MainActivity.this.startActivity(intent); 
    	}
	}	    
    
    /**
     * Returns true only when Play Services reports SUCCESS. A user-recoverable error shows the
     * resolution dialog; any other error shows a toast, logs and finishes this activity. Both
     * failure paths return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
            	Toast.makeText( getApplicationContext(), getResources().getString(R.string.msg_deivce_not_support), Toast.LENGTH_LONG).show();
                Log.i(TAG, "Play Services is not supported by this device.");
                finish();
            }
            return false;
        }
        return true;
    }
    /**
     * Request code passed to the Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
}
