/*
 * Writes debug messages under the MIVOVIO tag.
 */
package com.nortevia.mivovio;

import android.util.Log;

/**
 * The app's debug log.
 */
public class AppDebugLog {

	private static final String TAG = "MIVOVIO";

	public static void println(String message) {
		// String.valueOf turns a null message into "null".
		Log.d(TAG, String.valueOf(message));
	}
}
