package com.nortevia.mivovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mivovio.ui.ClinTrialReferActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest extends AppRun {

	@Test
	public void splashOpensSearchAfterThreeSecondsAndLeavesTheBackStack() {
		device.launch();
		Activity splash = device.top();
		assertTrue(splash instanceof StartUpActivity);
		assertSame(RuntimeEnvironment.getApplication(), MIVOVIO.getAppContext());

		device.waitFor(Duration.ofMillis(2900));
		assertSame(splash, device.top());

		device.waitFor(Duration.ofMillis(100));
		assertEquals(ClinTrialReferActivity.class, device.top().getClass());
		assertTrue(splash.isFinishing());
		device.back();
		assertTrue(device.closed());
	}
}
