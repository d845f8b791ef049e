/*
 * Runs on the IntentService worker thread, fetches the push token for the configured sender id and
 * saves it in ApplicationData's preferences.
 */
package com.mivovio.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.mivovio.data.ApplicationData;
import com.nortevia.mivovio.AppDebugLog;
import com.nortevia.mivovio.R;

import java.io.IOException;

/**
 * Gets this device's push token, stores it in ApplicationData and broadcasts
 * "registrationComplete". Without a token the stored one stays "-1".
 */
public class RegistrationIntentService extends IntentService {

	public RegistrationIntentService() {
		super("RegistrationIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// An IOException is only logged, and the stored token keeps whatever value it had before.
		try {
			String token = InstanceID.getInstance(this).getToken(
					getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE);
			AppDebugLog.println("GCM token : " + token);
			ApplicationData.getSharedInstance().setGCMTokenId(token);
		} catch (IOException e) {
			AppDebugLog.println("No GCM token : " + e);
		}
		// Sent after success and failure alike, so receivers must read the stored token to tell
		// which one happened.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
	}
}
