/*
 * Tests the splash screen's three-second hand-over to the search screen and what happens when the
 * splash is left before the time runs out. The first test goes through Device and the app's back
 * stack; the second drives StartUpActivity through an ActivityController and advances the main
 * looper by hand, so the stop and the restart fall at chosen points.
 */
package com.nortevia.mivovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mivovio.ui.ClinTrialReferActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest extends AppRun {

	@Test
	public void splashOpensSearchAfterThreeSecondsAndLeavesTheBackStack() {
		device.launch();
		Activity splash = device.top();
		assertTrue(splash instanceof StartUpActivity);
		// Launching also sets the application's shared context to Robolectric's application.
		assertSame(RuntimeEnvironment.getApplication(), MIVOVIO.getAppContext());

		// At 2.9 s the splash is still on top; the last 0.1 s brings the search screen.
		device.waitFor(Duration.ofMillis(2900));
		assertSame(splash, device.top());

		device.waitFor(Duration.ofMillis(100));
		assertEquals(ClinTrialReferActivity.class, device.top().getClass());
		// The splash finishes as it opens search, so back from search closes the app.
		assertTrue(splash.isFinishing());
		device.back();
		assertTrue(device.closed());
	}

	@Test
	public void aLeftSplashOpensNothingUntilItIsShownAgain() {
		ActivityController<StartUpActivity> splash = Robolectric.buildActivity(StartUpActivity.class).setup();
		// Stopped at once, the splash must start nothing even after 4 s, longer than its delay.
		splash.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Once shown again, 3 s yields one start of the search screen; the null after it shows no
		// second start was left from before the stop.
		splash.restart().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ClinTrialReferActivity.class.getName(), next.getComponent().getClassName());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		splash.pause().stop().destroy();
	}
}
