// Stand-in for Google Play services' InstanceID, which no reachable registry serves. Like the
// push service, it hands each app install one token for a sender and scope, and the same token
// again on later calls; here the token is made on the device and kept in preferences.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

	private final SharedPreferences tokens;

	private InstanceID(Context context) {
		tokens = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context.getApplicationContext());
	}

	/** Throws IOException where the push service can't be reached; this stand-in always can. */
	public String getToken(String authorizedEntity, String scope) throws IOException {
		String key = authorizedEntity + "|" + scope;
		String token = tokens.getString(key, null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			tokens.edit().putString(key, token).commit();
		}
		return token;
	}
}
