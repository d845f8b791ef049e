package com.nortevia.mivovio;

import com.mivovio.data.ApplicationData;
import com.nortevia.mivovio.start.Device;

import example.trials.TrialServer;

import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The app on a new device against the trial server stand-in, as the tests' common ground. */
public abstract class AppRun {

	protected TrialServer server;
	protected Device device;

	@Before
	public void startDevice() throws Exception {
		// Each test gets a new device, and with it a new launch of the app.
		server = TrialServer.startShared();
		device = new Device();
	}

	@After
	public void closeApp() {
		device.close();
		// Cleared so that a data file set by serveData or by a test does not reach the next test.
		System.clearProperty("trialserver.data");
	}

	/** Launches the app and waits out the splash, up to the search screen with its data. */
	protected void launchToSearch() {
		device.launch();
		device.waitFor(Duration.ofSeconds(3));
	}

	protected static ApplicationData appData() {
		return ApplicationData.getSharedInstance();
	}

	/** Makes the stand-in serve its own data file with each pair of strings replaced. */
	protected void serveData(String... replacements) throws IOException {
		String xml = new String(Files.readAllBytes(new File(System.getProperty("trialserver.dir"), "trials.xml").toPath()), StandardCharsets.UTF_8);
		// Pairs of search and replacement; every occurrence is replaced, and an odd count throws
		// at its last string.
		for (int i = 0; i < replacements.length; i += 2)
			xml = xml.replace(replacements[i], replacements[i + 1]);
		File file = File.createTempFile("trials", ".xml");
		file.deleteOnExit();
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		// Set it before the launch or relaunch that should download it.
		System.setProperty("trialserver.data", file.getPath());
	}
}
