/*
 * Calls ParserManager and XMLManualParser directly on hand-written XML and checks their return
 * values and what they leave in the shared ApplicationData. Location, trial-status, register and
 * disease answers each set the response code, and an empty answer returns false. The disease tests
 * trace the version rule: an answer is applied only when its version differs from the last applied
 * one and it carries reports, and a version whose parse throws is not recorded.
 */
package com.nortevia.mivovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.mivovio.data.AppConstant.HTTPResponseCode;
import com.mivovio.data.ApplicationData;
import com.mivovio.data.Diseas;
import com.mivovio.data.Location;
import com.mivovio.data.TrialStatus;
import com.mivovio.parser.ParserManager;
import com.mivovio.parser.XMLManualParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The parser's public calls and the parsing rules that the download rests on. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest extends AppRun {

	@Test
	public void locationAndTrialResponsesFillApplicationData() {
		ApplicationData data = appData();
		// The given list starts with one placeholder so the parse is seen to empty it; the parsed
		// locations go into ApplicationData instead.
		ArrayList<Location> given = new ArrayList<Location>(Arrays.asList(new Location()));
		assertTrue(ParserManager.parseLocationResponse("<locations>A~B</locations><location><name>Clinic</name>"
				+ "<contact_name>Jo</contact_name><contact_email>jo@clinic.example</contact_email>"
				+ "<contact_telephone>123</contact_telephone><url>http://clinic.example</url></location>", given));
		assertTrue(given.isEmpty());
		assertEquals(HTTPResponseCode.Success, data.getResponseCode());
		Location location = data.getLocations().get(0);
		assertEquals(Arrays.asList("Clinic", "Jo", "jo@clinic.example", "123", "http://clinic.example"),
				Arrays.asList(location.getlocationName(), location.getcontactName(), location.getcontactEmail(),
						location.getcontactPhone(), location.getcontactURL()));

		// A status is built from trialid, title, color and image, and is looked up afterwards by
		// its title.
		assertTrue(ParserManager.parseTrialResponse("<trials><trialid>7</trialid><title>Open</title><color>#00FF00</color>"
				+ "<image>https://trials.example/images/open.png</image></trials>", new ArrayList<TrialStatus>()));
		TrialStatus status = data.getTrialStatusFromTitle("Open");
		assertEquals(7, status.getId());
		assertEquals("https://trials.example/images/open.png", status.getImageURL());

		// Empty answers return false; the location parse sets ServerError, and the failed status
		// parse keeps the one status parsed before.
		assertFalse(ParserManager.parseLocationResponse("", given));
		assertEquals(HTTPResponseCode.ServerError, data.getResponseCode());
		assertFalse(ParserManager.parseTrialResponse("", new ArrayList<TrialStatus>()));
		assertEquals(1, data.getTrialStatusList().size());
	}

	@Test
	public void registerCodesMapToResponseCodes() {
		ApplicationData data = appData();
		// Code 0 gives Success, 409 gives AlreadyRegistered and 2 gives ServerError, each with
		// true, since a code was read.
		assertTrue(ParserManager.parseRegisterResponse("<code>0</code>"));
		assertEquals(HTTPResponseCode.Success, data.getResponseCode());
		assertTrue(ParserManager.parseRegisterResponse("<code>409</code>"));
		assertEquals(HTTPResponseCode.AlreadyRegistered, data.getResponseCode());
		assertTrue(ParserManager.parseRegisterResponse("<code>2</code>"));
		assertEquals(HTTPResponseCode.ServerError, data.getResponseCode());

		// Resetting to Success first makes each following change visible: a reply without a code
		// tag sets ServerError, an empty reply leaves the code as it was.
		data.setResponseCode(HTTPResponseCode.Success);
		assertFalse(ParserManager.parseRegisterResponse("<status>ok</status>"));
		assertEquals(HTTPResponseCode.ServerError, data.getResponseCode());
		data.setResponseCode(HTTPResponseCode.Success);
		assertFalse(ParserManager.parseRegisterResponse(""));
		assertEquals(HTTPResponseCode.Success, data.getResponseCode());
	}

	@Test
	public void tagsMatchOnlyByTheirWholeName() {
		String report = "<short_title>Short</short_title><title>Long</title>"
				+ "<locations>A~B</locations><locationstatus>1~2</locationstatus><location>C</location><location>D</location>";
		// "title" must not match inside short_title, "locations" must not match locationstatus,
		// and "location" must not match either plural tag.
		assertEquals("Long", XMLManualParser.getTagValue("title", report));
		assertEquals("A~B", XMLManualParser.getTagValue("locations", report));
		assertEquals(Arrays.asList("C", "D"), XMLManualParser.getMultipleTagList("location", report));
		// A CDATA section is returned unwrapped, and a self-closing tag gives an empty string.
		assertEquals("<b>x</b>", XMLManualParser.getTagValue("html", "<html><![CDATA[<b>x</b>]]></html>"));
		assertEquals("", XMLManualParser.getTagValue("trial_register_number", "<trial_register_number/>"));
	}

	@Test
	public void anUnchangedVersionOrNoReportsKeepTheStoredData() {
		ApplicationData data = appData();
		// The list passed in is the one ApplicationData holds, so trials.get(0) below shows the
		// stored data.
		ArrayList<Diseas> trials = data.getDiseases();
		String report = "<report><tumour_disease>Skin</tumour_disease><short_title>S</short_title></report>";
		assertTrue(ParserManager.parseDiseaseResponse("<version>5</version>" + report, trials));
		assertEquals(Arrays.asList("Skin"), data.getTumours());

		String other = "<report><tumour_disease>Bone</tumour_disease></report>";
		// Version 5 again with other content is ignored, and version 6 with no reports changes
		// nothing, yet both return true with Success.
		assertTrue(ParserManager.parseDiseaseResponse("<version>5</version>" + other, trials));
		assertTrue(ParserManager.parseDiseaseResponse("<version>6</version>", trials));
		assertEquals(HTTPResponseCode.Success, data.getResponseCode());
		assertEquals(Arrays.asList("Skin"), data.getTumours());
		assertEquals("S", trials.get(0).getshortTitle());

		// Version 6 now applies because the empty version 6 was not recorded; the trials are
		// replaced, leaving one, not added to the old.
		assertTrue(ParserManager.parseDiseaseResponse("<version>6</version>" + other, trials));
		assertEquals(Arrays.asList("Bone"), data.getTumours());
		assertEquals(1, trials.size());

		// A new version whose parse fails is not kept as current: the next answer is parsed.
		assertThrows(NumberFormatException.class, () -> ParserManager.parseDiseaseResponse(
				"<version>7</version>" + report + "<trialstatus><trialid>x</trialid></trialstatus>", trials));
		// Version 7 applies after its failed parse; its one trialstatus entry replaces the earlier
		// statuses.
		assertTrue(ParserManager.parseDiseaseResponse("<version>7</version>" + other + "<trialstatus><trialid>3</trialid></trialstatus>", trials));
		assertEquals(Arrays.asList("Bone"), data.getTumours());
		assertEquals(1, data.getTrialStatusList().size());

		assertFalse(ParserManager.parseDiseaseResponse("", trials));
		assertEquals(HTTPResponseCode.ServerError, data.getResponseCode());
	}
}
