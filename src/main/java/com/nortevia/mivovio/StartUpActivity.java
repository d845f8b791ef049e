package com.nortevia.mivovio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.mivovio.data.ApplicationData;
import com.mivovio.ui.ClinTrialReferActivity;

public class StartUpActivity extends Activity {
	
	CountDownTimer lTimer;
	boolean isTablet;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup);

		isTablet = ApplicationData.isXLargeScreen(MIVOVIO.getAppContext());
		// Tablets follow the sensor in every direction; phones are locked to portrait.
		if (isTablet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Runs 3000 ms once; the 1000 ms ticks do nothing, only onFinish acts.
		lTimer = new CountDownTimer(3000, 1000) {
			 
		     public void onTick(long millisUntilFinished) {
		     }
		 
		     public void onFinish() {
		    	 closeScreen();
		     }
		  };
		lTimer.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Once the splash is left, by Back or for another app, the next screen is not opened.
		lTimer.cancel();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to the splash runs its three seconds again.
		lTimer.start();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplied after a rotation so tablets keep sensor-driven orientation.
		if (isTablet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		}
	}
	
	/**
	 * Leaves the start-up screen for the trial referral screen once the timer has run out.
	 */
	private void closeScreen() {
		Intent lIntent = new Intent();
		lIntent.setClass(StartUpActivity.this,ClinTrialReferActivity.class);
        startActivity(lIntent);
		// Finishing removes the splash from the back stack, so Back does not return here.
		StartUpActivity.this.finish();
	}
}
