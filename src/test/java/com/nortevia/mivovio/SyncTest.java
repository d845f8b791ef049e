/*
 * Tests the first launch's push registration and download, what the download leaves in memory and
 * in SQLite, the relaunch rule that keeps stored data until the data version changes, and the
 * alerts for no connection and for a server error. The trial server's file is changed between
 * launches with serveData, and its expected counts come from that file: four trials, three
 * locations, two trial statuses and two location statuses.
 */
package com.nortevia.mivovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.mivovio.data.ApplicationData;
import com.mivovio.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Push registration, the download into SQLite, and the cached data. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends AppRun {

	@Test
	public void firstLaunchRegistersDownloadsAndStoresTheData() {
		launchToSearch();

		ApplicationData data = appData();
		// A token other than "-1" shows registration got one during the launch.
		assertNotEquals("-1", data.getGCMTokenId());
		assertEquals(Arrays.asList("Breast Cancer", "Lung Cancer"), data.getTumours());
		assertEquals(Arrays.asList("City General Hospital", "Harbour Cancer Centre", "Riverside Clinic"),
				data.getLocationNames());
		assertEquals(Arrays.asList("Recruiting", "Closed"), data.getTrialStatus());
		assertEquals(Arrays.asList("Breast Trials Group", "Lung Study Group", "Oncology Research Network"),
				data.getSponsors());
		assertEquals(2, data.getlocationStatusList().size());
		assertEquals("http://clinicaltrials.gov/show/", data.trnURL2);

		// The helper opens the app's own database, so these counts are the rows the download
		// stored, one row per item.
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		assertEquals(4, DatabaseUtils.queryNumEntries(db, "disease"));
		assertEquals(3, DatabaseUtils.queryNumEntries(db, "location"));
		assertEquals(2, DatabaseUtils.queryNumEntries(db, "TrialStatus"));
		assertEquals(2, DatabaseUtils.queryNumEntries(db, "LocationStatus"));

		boolean loadingShown = false;
		// A loading ProgressDialog must have been shown, and no dialog may still be showing once
		// search is up.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			loadingShown |= dialog instanceof ProgressDialog;
			assertFalse(device.screen(), dialog.isShowing());
		}
		assertTrue(loadingShown);
	}

	@Test
	public void relaunchKeepsTheStoredDataUntilTheVersionChanges() throws Exception {
		launchToSearch();
		ApplicationData first = appData();
		List<List<String>> filters = filterValues(first);

		// The same version with other content: the stored data stays.
		serveData("<short_title>BEACON</short_title>", "<short_title>BEACON 2</short_title>");
		// Relaunch makes a new ApplicationData, filled from the stored data since the version is
		// unchanged, so the title stays BEACON.
		device.relaunch();
		device.waitFor(Duration.ofSeconds(3));
		assertNotSame(first, appData());
		assertEquals(filters, filterValues(appData()));
		assertEquals(4, appData().searchTrials());
		assertEquals("BEACON", appData().getsearchResult().get(0).getshortTitle());
		assertEquals("http://clinicaltrials.gov/show/", appData().trnURL2);

		// Raising the version from 1 to 2 makes the same changed title be downloaded and shown.
		serveData("<version>1</version>", "<version>2</version>",
				"<short_title>BEACON</short_title>", "<short_title>BEACON 2</short_title>");
		device.relaunch();
		device.waitFor(Duration.ofSeconds(3));
		// searchTrials is called only to refill getsearchResult for the new instance.
		appData().searchTrials();
		assertEquals("BEACON 2", appData().getsearchResult().get(0).getshortTitle());
	}

	private static List<List<String>> filterValues(ApplicationData data) {
		// Copies each list so the snapshot cannot change with the lists of the instance it came
		// from.
		return Arrays.asList(new ArrayList<String>(data.getTumours()), new ArrayList<String>(data.getLocationNames()),
				new ArrayList<String>(data.getTrialStatus()), new ArrayList<String>(data.getSponsors()));
	}

	@Test
	public void noConnectionShowsTheNetworkErrorAlert() throws Exception {
		// The server restarts in finally, so later tests that share it find it running even if the
		// launch throws.
		server.stop();
		try {
			launchToSearch();
		} finally {
			server.start();
		}
		assertTrue(device.screen(), device.screen().contains(
				RuntimeEnvironment.getApplication().getString(R.string.alert_body_network_error)));
	}

	@Test
	public void emptyAnswerShowsTheServerErrorAlert() throws Exception {
		// Pointing the server at a path with no file gives the server-error alert and stores no
		// trials; closeApp clears the property afterwards.
		System.setProperty("trialserver.data", "no such file");
		launchToSearch();
		assertTrue(device.screen(), device.screen().contains(
				RuntimeEnvironment.getApplication().getString(R.string.alert_body_server_error)));
		assertTrue(appData().getDiseases().isEmpty());
	}
}
