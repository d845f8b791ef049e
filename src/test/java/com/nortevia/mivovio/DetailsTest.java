/*
 * Tests the trial details screen, the locations dialog, the location details and the info page by
 * driving the app through Device against the trial server's data. Most tests reach a trial with
 * openTrial, then check the rendered screen text, the widgets of the top activity, and the intents
 * that taps record in device.opened. opened() consumes those intents newest first, so each tap is
 * checked against its own intent. The email body and the info page tests also call ApplicationData
 * and the app's assets directly.
 */
package com.nortevia.mivovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.mivovio.data.Location;
import com.mivovio.network.ImageLoader;
import com.mivovio.ui.InfoActivity;
import com.mivovio.ui.LocationDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Trial details, trial locations, location details and the info page. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest extends AppRun {

	/**
	 * Search with no filter set lists every trial, as SearchTest shows, so any short title can
	 * then be tapped in the results.
	 */
	private void openTrial(String shortTitle) {
		launchToSearch();
		device.tap("Search");
		device.tap(shortTitle);
	}

	/** What the last tap handed to another app, out of a chooser where there is one. */
	private Intent opened() {
		// Taking the newest entry ties each check to the tap just made; if the tap recorded no
		// intent, remove(-1) throws IndexOutOfBoundsException.
		Intent intent = device.opened.remove(device.opened.size() - 1);
		// An Email tap goes through a send chooser, whose own intent only wraps the ACTION_SEND
		// intent under EXTRA_INTENT.
		return intent.hasExtra(Intent.EXTRA_INTENT) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
	}

	@Test
	public void trialDetailsShowItsRowsLinksAndTexts() {
		openTrial("BEACON");
		String screen = device.screen();
		// Passing the screen as the message prints the whole rendered screen when the check fails.
		assertTrue(screen, screen.contains("  | BEACON  A randomised trial of shorter radiotherapy after surgery"));
		assertTrue(screen.contains("  | Population  Women with early breast cancer\n  | Trial Status  [image 96x32]\n"
				+ "  | Trial Registration Number  ACTRN12616000123456  [Copy TRN]  [ANZCTR]  [ClinicalTrials.gov]\n"
				+ "  | Phase  Phase III  Sponsor  Breast Trials Group  [Inclusion Criteria]  [Exclusion Criteria]  [Lay Summary]\n"
				+ "  | Locations  [View Locations]\n"));
		// The status row shows as a 96x32 image, and it must already sit in ImageLoader's cache
		// under the status image URL.
		assertNotNull(new ImageLoader(device.top()).getCachedImage("https://trials.example/images/recruiting.png"));

		// Each registry link opens its registry URL with the TRN appended to it.
		device.tap("ANZCTR");
		assertEquals("http://www.anzctr.org.au/TrialSearch.aspx?searchTxt=ACTRN12616000123456", opened().getDataString());
		device.tap("ClinicalTrials.gov");
		assertEquals("http://clinicaltrials.gov/show/ACTRN12616000123456", opened().getDataString());
		device.tap("Copy TRN");
		// Copy TRN puts the bare number on the system clipboard.
		ClipboardManager clipboard = (ClipboardManager) device.top().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("ACTRN12616000123456", clipboard.getText().toString());

		// Criteria open in an overlay WebView loaded with loadDataWithBaseURL; its Back button
		// hides the overlay with GONE rather than INVISIBLE.
		View overlay = device.top().findViewById(R.id.alertView);
		WebView web = (WebView) device.top().findViewById(R.id.webDetail);
		device.tap("Exclusion Criteria");
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals("<ul><li>Earlier radiotherapy to the same breast</li></ul>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		device.tap("Back");
		assertEquals(View.GONE, overlay.getVisibility());

		// The mail body has one "Label: value" line per row, with the trial's locations joined by
		// ", ".
		device.tap("Email");
		Intent mail = opened();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body, body.contains("Short Title: BEACON\nTitle: A randomised trial"));
		assertTrue(body.contains("Trial Registration Number: ACTRN12616000123456\nPhase: Phase III\nSponsor: Breast Trials Group"));
		assertTrue(body.contains("Locations: City General Hospital, Harbour Cancer Centre, Riverside Clinic"));
	}

	@Test
	public void aTrialWithoutTrnLinksToTheRegistriesSearchPages() {
		// With no TRN the row changes its text and the two links go to the registries' search
		// pages with no query.
		openTrial("PALM");
		assertTrue(device.screen(), device.screen().contains(
				"  | No Trial Registration Number. Search the registries:  [ANZCTR]  [ClinicalTrials.gov]\n"));
		device.tap("ANZCTR");
		assertEquals("http://www.anzctr.org.au/TrialSearch.aspx", opened().getDataString());
		device.tap("ClinicalTrials.gov");
		assertEquals("http://clinicaltrials.gov/", opened().getDataString());
	}

	@Test
	public void locationsListColouredByStatusWithTheLegend() throws Exception {
		// The third location's status becomes 9 and one status colour becomes the three-digit
		// "#fe8"; the list then shows Riverside Clinic in #FFFFFF and Harbour Cancer Centre and
		// the "Not yet open" legend in #000000.
		serveData("<locationstatus>1~2~1</locationstatus>", "<locationstatus>1~2~9</locationstatus>", "#FFE082", "#fe8");
		openTrial("BEACON");
		device.tap("View Locations");
		assertTrue(device.screen(), device.screen().contains("-- dialog\n  | (#A5D6A7) City General Hospital\n"
				+ "  | (#000000) Harbour Cancer Centre\n  | (#FFFFFF) Riverside Clinic\n"
				+ "  | (#A5D6A7)   Open  (#000000)   Not yet open\n"));
		// Tapping a name in the dialog opens LocationDetailsActivity for that location.
		device.tap("Harbour Cancer Centre");
		assertEquals(LocationDetailsActivity.class, device.top().getClass());
		assertTrue(device.screen().contains("Location:  Harbour Cancer Centre\n"));

		// Two backs leave the details and the dialog; PALM's View Locations then skips the dialog
		// and opens Harbour Cancer Centre's details straight away.
		device.back();
		device.back();
		device.tap("PALM");
		device.tap("View Locations");
		assertEquals(LocationDetailsActivity.class, device.top().getClass());
		assertTrue(device.screen().contains("Location:  Harbour Cancer Centre\n"));
	}

	@Test
	public void locationDetailsShowAndStartTheirIntents() {
		openTrial("LUMEN");
		device.tap("View Locations");
		device.tap("Riverside Clinic");
		// Each details row has a 32x32 icon, and the empty contact name shows as N/A.
		assertTrue(device.screen(), device.screen().contains("  | [image 32x32]  Location:  Riverside Clinic\n"
				+ "  | [image 32x32]  Contact Name:  N/A\n  | [image 32x32]  Contact Email:  info@riverside.example\n"
				+ "  | [image 32x32]  Contact Telephone:  0245550199\n  | [image 32x32]  Web URL:  http://riverside.example\n"));

		// Email sends ACTION_SEND with the address in the EXTRA_EMAIL array, the telephone starts
		// ACTION_CALL on a tel: URI, and the web row opens its URL.
		device.tap("Contact Email:");
		Intent mail = opened();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(Arrays.asList("info@riverside.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		device.tap("Contact Telephone:");
		Intent call = opened();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0245550199", call.getDataString());
		device.tap("Web URL:");
		assertEquals("http://riverside.example", opened().getDataString());

		device.tap("Email");
		String body = opened().getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body, body.contains("Location: Riverside Clinic\nContact Name: N/A\nContact Email: info@riverside.example\n"
				+ "Contact Telephone: 0245550199\nWeb URL: http://riverside.example"));

		// The Web URL tap reads the shared Location objects when it happens, so with their URLs
		// cleared it records no intent at all.
		for (Location location : appData().getLocations())
			location.setcontactURL(null);
		device.tap("Web URL:");
		assertTrue(device.opened.isEmpty());
	}

	@Test
	public void emailBodiesAreEscapedHtmlWithNaForEmptyValues() {
		// A fresh Location has only a name with HTML characters and an empty email.
		Location location = new Location();
		location.setlocationName("A & B <Clinic>");
		location.setcontactEmail("");
		// With 1 as its second argument the body is HTML: bold labels, escaped values, a <br/>
		// after each row, and N/A for both null and empty values.
		assertEquals("<b>Location:</b> A &amp; B &lt;Clinic&gt;<br/><b>Contact Name:</b> N/A<br/>"
				+ "<b>Contact Email:</b> N/A<br/><b>Contact Telephone:</b> N/A<br/><b>Web URL:</b> N/A<br/>",
				appData().getEmailBody(location, 1));
	}

	@Test
	public void infoShowsTheAboutPage() throws Exception {
		launchToSearch();
		device.tap("Info");
		assertEquals(InfoActivity.class, device.top().getClass());
		// Info loads the bundled about.html asset into the WebView.
		WebView web = (WebView) device.top().findViewById(R.id.webView1);
		assertEquals("file:///android_asset/about.html", shadowOf(web).getLastLoadedUrl());
		// Opening the asset throws IOException if about.html is not packaged, so this checks that
		// the loaded page exists.
		device.top().getAssets().open("about.html").close();
	}
}
