/*
 * Turns each incoming GCM push into a system notification. onMessageReceived reads the "message"
 * extra, logs the sender and the text, and hands the text to generateNotification. That method
 * builds a notification titled with the app name which, when tapped, opens StartUpActivity on a
 * back stack built from its declared parent activities. Each notification is posted under a random
 * id, and the same id is used as the PendingIntent request code.
 */
package com.mivovio.gcm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.nortevia.mivovio.AppDebugLog;
import com.nortevia.mivovio.R;
import com.nortevia.mivovio.StartUpActivity;

import java.util.Random;

public class MyGcmListenerService extends GcmListenerService {

	@Override
	public void onMessageReceived(String from, Bundle data) {
		String message = data.getString("message");
		AppDebugLog.println("From: " + from);
		AppDebugLog.println("Message: " + message);

		// Both branches are empty, so topic and direct messages end up handled the same way.
		if (from.startsWith("/topics/")) {
			// message received from some topic.
		} else {
			// normal downstream message.
		}

		// message is null when the push has no "message" extra, and generateNotification then
		// posts nothing.
		generateNotification(getApplicationContext(), message);
	}

	@SuppressLint("NewApi")
	private void generateNotification(Context context, String msg) {
		AppDebugLog.println("message in generateNotification : " + msg);
		// Null or empty text returns without posting anything.
		if (msg != null && msg.length() > 0 && !msg.equalsIgnoreCase("")) {

			int icon = R.drawable.ic_launcher;
			long when = System.currentTimeMillis();

			String title = context.getString(R.string.app_name);
			Notification.Builder builder = new Notification.Builder(context)
					.setSmallIcon(icon)
					.setContentTitle(title)
					.setContentText(msg)
					.setAutoCancel(true)
					.setWhen(when)
					.setDefaults(Notification.DEFAULT_ALL)
					.setLargeIcon(
							BitmapFactory.decodeResource(
									context.getResources(),
									R.drawable.ic_launcher));

			// From Lollipop on, the accent colour is set and the small icon is set again.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				builder.setColor(getResources().getColor(
						R.color.header_title_txt_color));
				builder.setSmallIcon(R.drawable.ic_launcher);
			}

			Intent intent = new Intent(context, StartUpActivity.class);
			// The random id lies in 0–9999, so two pushes normally get separate notifications;
			// when an id repeats, the newer notification replaces the older one.
			int notId = new Random().nextInt(10000);

			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addParentStack(StartUpActivity.class);
			stackBuilder.addNextIntent(intent);
			// Using notId as the request code keeps each notification's PendingIntent separate;
			// FLAG_UPDATE_CURRENT refreshes an existing one that has the same code.
			PendingIntent resultPendingIntent = stackBuilder
					.getPendingIntent(notId,
							PendingIntent.FLAG_UPDATE_CURRENT);

			builder.setContentIntent(resultPendingIntent);

			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			AppDebugLog.println("notId : " + notId);
			mNotificationManager.notify(notId, builder.build());
		}
	}

	private void sendNotification(String message) {

	}
}
