/*
 * Shows a page bundled in the app's assets in a WebView. Phones are locked to portrait while large
 * screens may rotate, and starts and stops are reported to Google Analytics, with any exception
 * logged.
 */
package com.mivovio.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.mivovio.data.ApplicationData;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.nortevia.mivovio.MIVOVIO;
import com.nortevia.mivovio.R;

public class InfoActivity extends Activity {

	boolean isTablet;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        
        isTablet = ApplicationData.isXLargeScreen(MIVOVIO.getAppContext());
        
        if(isTablet)
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    	else
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        WebView view = (WebView) findViewById(R.id.webView1);
       
        // The page is read from the APK's asset folder, so it needs no network access.
        view.loadUrl("file:///android_asset/about.html");
    }

    
    @Override
	public void onStart() {
		super.onStart();
		try {
			GoogleAnalytics.getInstance(MIVOVIO.getAppContext()).reportActivityStart(this);
		} catch (Exception e) {
			Log.e("Exception.......", e.toString());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			GoogleAnalytics.getInstance(MIVOVIO.getAppContext()).reportActivityStop(this);
		} catch (Exception e) {
			Log.e("Exception.......", e.toString());
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig){
	
		// Only large screens get their rotation setting reapplied; phones keep the portrait lock
		// from onCreate.
		super.onConfigurationChanged(newConfig);
		
		if(isTablet)
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
	}
}
