package com.nortevia.mivovio;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application; keeps its context for classes that have none of their own.
 */
public class MIVOVIO extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set only here, so callers of getAppContext get null before Application.onCreate has run.
		context = getApplicationContext();
	}

	public static Context getAppContext() {
		return context;
	}
}
