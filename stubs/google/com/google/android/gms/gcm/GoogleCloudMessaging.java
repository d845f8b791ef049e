// Stand-in for Google Cloud Messaging (Google Play services), which no reachable registry serves.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

	/** The scope of a push token. */
	public static final String INSTANCE_ID_SCOPE = "GCM";
}
