package com.nortevia.mivovio.start;

import android.content.Intent;

import example.trials.TrialServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/**
 * Starts the app as its user does, on Robolectric as the device, against the trial server
 * stand-in, and prints each screen it reaches. Run by the README's start command:
 * -Dsteps="tap Tumour; tap Breast Cancer; type beacon; tap Search; back" gives the user's steps
 * (tap a text, type into the search field, back, wait seconds); the app's stored data is kept in
 * target/device between runs, as a device keeps it between launches; -Dserver=off leaves the
 * stand-in stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		if (!"off".equals(System.getProperty("server")))
			TrialServer.startShared();
		File storage = new File("target/device");
		// Runs before the device is built and launched, so the launch finds the data kept from the
		// last run.
		Device.restoreStorage(storage);
		Device device = new Device();
		device.launch();
		System.out.println(device.screen());
		// Three seconds covers the splash, which opens the search screen at that mark.
		device.waitFor(Duration.ofSeconds(3));
		System.out.println(device.screen());
		for (String step : System.getProperty("steps", "").split(";")) {
			step = step.trim();
			if (step.isEmpty())
				continue;
			// Everything after the first space: "tap Breast Cancer" gives "Breast Cancer", and
			// "back" gives "".
			String argument = step.indexOf(' ') > 0 ? step.substring(step.indexOf(' ') + 1) : "";
			if (step.startsWith("tap "))
				device.tap(argument);
			else if (step.startsWith("type "))
				device.type(argument);
			else if (step.startsWith("wait "))
				device.waitFor(Duration.ofSeconds(Long.parseLong(argument)));
			else if (step.equals("back"))
				device.back();
			else
				throw new IllegalArgumentException("Unknown step: " + step);
			System.out.println("> " + step);
			// Each intent is printed once, as the list is cleared after it.
			for (Intent intent : device.opened) {
				// A chooser (Send Mail) offers the intent that it holds.
				Intent offered = intent.getParcelableExtra(Intent.EXTRA_INTENT);
				offered = offered != null ? offered : intent;
				System.out.println("-> opens " + offered.toUri(0) + (offered.hasExtra(Intent.EXTRA_TEXT)
						? "\n   text: " + offered.getCharSequenceExtra(Intent.EXTRA_TEXT) : ""));
			}
			device.opened.clear();
			// Later steps are skipped, but the storage is still saved.
			if (device.closed()) {
				System.out.println("== the app has closed: no screen of it is left");
				break;
			}
			System.out.println(device.screen());
		}
		// Reached only when no step throws, so an unknown step leaves the stored data as it was.
		Device.saveStorage(storage);
	}
}
