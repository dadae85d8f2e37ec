/*
 * Shows the next-draw page in a WebView with a banner ad and a back button. onCreate builds the
 * page address once from the device language and display width, as MainActivity does, then loads
 * it; the ad listener only logs. The back button finishes the activity. It is opened from
 * MainActivity's next-draw button or from a notification whose activity field is "1".
 */
package com.calmetia.sncmk6;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class ShowNextDrawActivity extends Activity {
    String url = "http://results.example/next_draw.php";
    boolean isStatPage = false;
    String urlPara;
    String sStat;
    String sResult;

	private static final String TAG = "ShowNextDrawActivity";
    private String mInformationText;
    private BroadcastReceiver mRegistrationBroadcastReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nextdraw);
		

		
		//Display width
		Display display = getWindowManager().getDefaultDisplay(); 
		int displayWidth = display.getWidth();
			
		//Language
		String loc = Locale.getDefault().getDisplayLanguage();
		String locale = getResources().getConfiguration().locale.getDisplayName();			
		String lang = "EN";
		// The else belongs to the inner if: a matching language gives SC or TC depending on the
		// locale name, and every other language stays EN.
		if (loc.compareToIgnoreCase("中文")==0) 
		if (locale.contains("中国")) lang = "SC";
		else lang = "TC";
		 
		// For example, TC on a 720-pixel-wide display gives next_draw.php?lg=TC&wd=720.
		urlPara = "?lg="+ lang + "&wd=" + displayWidth;
		url = url + urlPara;
    	
		//Webview
		WebView homeWebView;
	    homeWebView = (WebView) findViewById(R.id.webviewNextDraw);
	    homeWebView.loadUrl(url);
	    		
	    //Ad
        AdView adView = new AdView(this);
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
        
        
        
        // The banner is added to the root RelativeLayout with default layout params.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layoutNextDraw);
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());   
        
	    //Button 
	    Button btnResult = (Button) findViewById(R.id.btnBack1);
	    btnResult.setBackgroundColor(Color.LTGRAY);
	    btnResult.setTextColor(Color.BLACK);
	    
	    btnResult.setOnClickListener(new onResultButtonClick());
	}
	
	

    /**
     * Finishing returns to whatever lies below in the task, such as MainActivity when that screen
     * opened this one.
     */
    class onResultButtonClick implements View.OnClickListener  
    {
    	@Override
    	public void onClick(View v) {
        	/*Back to the previous Activity*/
			ShowNextDrawActivity.this.finish();
    	}
	}	
    
}
