// Stand-in for the old GCM client library's GCMRegistrar, which no reachable registry serves.
// It keeps the app's "registered on server" flag in preferences, as the library does.
package com.google.android.gcm;

import android.content.Context;

public class GCMRegistrar {

	/**
	 * Unlike the library, this stub stores no expiry time with the flag.
	 */
	public static void setRegisteredOnServer(Context context, boolean flag) {
		context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit()
				.putBoolean("onServer", flag).commit();
	}
}
