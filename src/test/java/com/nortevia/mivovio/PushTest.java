/*
 * Feeds messages to the GCM listener service directly and reads what it posts from Robolectric's
 * NotificationManager shadow. A non-empty message posts one notification titled with the app name
 * that opens the start-up activity; an empty or null message posts none.
 */
package com.nortevia.mivovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivovio.gcm.MyGcmListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Push messages become notifications that open the app. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Built and created by Robolectric for each test instance, since JUnit makes a new instance
	 * per test.
	 */
	private final MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class).create().get();

	private List<Notification> push(String message) {
		Bundle data = new Bundle();
		data.putString("message", message);
		service.onMessageReceived("/topics/trials", data);
		// Returns every notification posted so far in the test, not only the one from this
		// message.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void aMessagePostsANotificationThatOpensTheApp() {
		Notification notification = push("New trials are open").get(0);
		assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
		assertEquals("New trials are open", shadowOf(notification).getContentText());
		assertEquals(app.getResources().getColor(R.color.header_title_txt_color), notification.color);
		// The saved intent inside the PendingIntent shows which activity a tap on the notification
		// starts.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(StartUpActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void anEmptyOrMissingMessagePostsNone() {
		assertTrue(push("").isEmpty());
		// Because push returns all notifications posted in the test, this check also shows the
		// empty message posted none.
		assertTrue(push(null).isEmpty());
	}
}
