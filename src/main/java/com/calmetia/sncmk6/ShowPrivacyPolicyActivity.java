/*
 * Shows the privacy-policy page for the device language in a WebView, with a banner ad and a back
 * button. The address depends on language only: onCreate picks EN, SC or TC the same way
 * MainActivity does and appends it as a lowercase file suffix. MainActivity's menu opens this
 * screen, and the back button finishes it to return there.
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

public class ShowPrivacyPolicyActivity extends Activity {
    String url = "http://results.example/privacy_policy_";
    boolean isStatPage = false;
    String urlPara;
    String sStat;
    String sResult;

	private static final String TAG = "ShowPrivacyPolicyActivity";
    private String mInformationText;
    private BroadcastReceiver mRegistrationBroadcastReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacypolicy);
		

		
		//Display width
		Display display = getWindowManager().getDefaultDisplay(); 
		display.getWidth();
			
		//Language
		String loc = Locale.getDefault().getDisplayLanguage();
		String locale = getResources().getConfiguration().locale.getDisplayName();			
		String lang = "EN";
		// The else belongs to the inner if: a matching language gives SC or TC depending on the
		// locale name, and every other language stays EN.
		if (loc.compareToIgnoreCase("中文")==0) 
		if (locale.contains("中国")) lang = "SC";
		else lang = "TC";
		 
		// For example, lang SC gives privacy_policy_sc.php and EN gives privacy_policy_en.php; the
		// display width is not part of this address.
		url = url + lang.toLowerCase() + ".php";
    	
		//Webview
		WebView homeWebView;
	    homeWebView = (WebView) findViewById(R.id.webviewPrivacyPolicy);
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
        
        
        
        // The banner is added to the root RelativeLayout with default layout params, below nothing
        // in particular.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layoutPrivacyPolicy);
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());   
        
	    //Button 
	    Button btnResult = (Button) findViewById(R.id.btnBack2);
	    btnResult.setBackgroundColor(Color.LTGRAY);
	    btnResult.setTextColor(Color.BLACK);
	    
	    btnResult.setOnClickListener(new onResultButtonClick());
	}
	
	

    /**
     * Finishing the activity returns to MainActivity, whose options menu started this screen.
     */
    class onResultButtonClick implements View.OnClickListener  
    {
    	@Override
    	public void onClick(View v) {
        	/*Back to the previous Activity*/
			ShowPrivacyPolicyActivity.this.finish();
    	}
	}	
    
}
