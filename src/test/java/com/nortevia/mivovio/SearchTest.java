/*
 * Tests the filter rows and search field on the search screen, the results and details screens
 * they lead to, and ApplicationData.searchTrials directly. Filter choices are written to public
 * fields of the shared ApplicationData, which searchTrials reads, so the UI tests check those
 * fields and the search test sets them by hand. All expected values come from the trial server's
 * four trials.
 */
package com.nortevia.mivovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.mivovio.data.ApplicationData;
import com.mivovio.data.Diseas;
import com.mivovio.ui.ClinTrialReferActivity;
import com.mivovio.ui.SearchResultDetailsActivity;
import com.mivovio.ui.SearchResulltActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The filters, the search and its results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppRun {

	/**
	 * Reads the search text field of whatever activity is on top, so call it only on the search
	 * screen.
	 */
	private String searchField() {
		return ((TextView) device.top().findViewById(R.id.searchText)).getText().toString();
	}

	@Test
	public void filterRowsOfferTheirValuesAndClear() {
		launchToSearch();
		device.tap("Tumour");
		// Tapping a row opens a dialog headed "Select Tuomr" that lists the tumour values.
		assertTrue(device.screen(), device.screen().contains("Select Tuomr\n  | Breast Cancer\n  | Lung Cancer\n"));
		device.tap("Lung Cancer");
		device.tap("Collaborators");
		device.tap("Oncology Research Network");
		ApplicationData data = appData();
		assertEquals("Lung Cancer", data.selectedTumour);
		assertEquals("Oncology Research Network", data.selectedSponsor);
		// A chosen value replaces its row's label, and a Collaborators choice lands in
		// selectedSponsor.
		assertTrue(device.screen().contains("  | Lung Cancer  [Clear]\n  | Location  [Clear]\n"));

		// "Clear#1" names one of the several Clear buttons; the asserts after it show it clears
		// only the Tumour row.
		device.tap("Clear#1");
		assertNull(data.selectedTumour);
		assertEquals("Oncology Research Network", data.selectedSponsor);
		assertTrue(device.screen().contains("  | Tumour  [Clear]\n"));

		device.type("beacon");
		// Cancel empties the field and sets searchText to null, not to an empty string.
		device.tap("Cancel");
		assertEquals("", searchField());
		assertNull(data.searchText);

		device.tap("Trial Status");
		device.tap("Closed");
		device.type("palm");
		device.tap("Search");
		device.back();
		// Clear All resets all five search fields and restores every row's label.
		device.tap("Clear All");
		assertEquals(Arrays.asList(null, null, null, null, null), Arrays.asList(data.selectedTumour,
				data.selectedLocation, data.selectedTrialStatus, data.selectedSponsor, data.searchText));
		assertEquals("", searchField());
		assertTrue(device.screen().contains("  | Tumour  [Clear]\n  | Location  [Clear]\n"
				+ "  | Trial Status  [Clear]\n  | Collaborators  [Clear]\n"));
	}

	@Test
	public void searchOpensSortedResultsOrSaysSorry() {
		launchToSearch();
		device.tap("Location");
		device.tap("Riverside Clinic");
		device.tap("Search");
		assertEquals(SearchResulltActivity.class, device.top().getClass());
		// ASTRA comes straight after the header, ahead of BEACON and LUMEN, so the results screen
		// lists by short title.
		assertTrue(device.screen(), device.screen().contains("Results 3 Trials\n  | ASTRA  A first study"));
		assertTrue(device.screen().contains("  | BEACON  A randomised trial"));
		assertTrue(device.screen().contains("  | LUMEN  Exercise during chemotherapy"));

		device.tap("LUMEN");
		assertEquals(SearchResultDetailsActivity.class, device.top().getClass());
		assertTrue(device.screen().contains("LUMEN  Exercise during chemotherapy for lung cancer"));

		device.back();
		device.back();
		device.type("no such trial");
		device.tap("Search");
		// A search with no match keeps the user on the search screen with the sorry message
		// instead of opening results.
		assertEquals(ClinTrialReferActivity.class, device.top().getClass());
		assertTrue(device.screen(), device.screen().contains("Sorry no results found for this search."));
	}

	@Test
	public void searchTrialsMatchesEveryFilterSetAndTheTextInAnyCase() {
		launchToSearch();
		ApplicationData data = appData();
		// With no filter set all four trials match, in the order the data holds them.
		assertEquals(Arrays.asList("BEACON", "PALM", "LUMEN", "ASTRA"), found(data));

		// Set filters combine: Breast Cancer leaves BEACON and PALM, and Recruiting as well leaves
		// only BEACON.
		data.selectedTumour = "Breast Cancer";
		assertEquals(Arrays.asList("BEACON", "PALM"), found(data));
		data.selectedTrialStatus = "Recruiting";
		assertEquals(Arrays.asList("BEACON"), found(data));
		data.selectedTumour = data.selectedTrialStatus = null;

		data.selectedSponsor = "Oncology Research Network";
		assertEquals(Arrays.asList("PALM", "LUMEN"), found(data));
		data.selectedSponsor = null;

		data.selectedLocation = "Harbour Cancer Centre";
		assertEquals(Arrays.asList("BEACON", "PALM", "ASTRA"), found(data));
		// The location must match a whole name; the part "Harbour" finds nothing.
		data.selectedLocation = "Harbour";
		assertEquals(Arrays.asList(), found(data));
		data.selectedLocation = null;

		// The text matches a part of the title or the TRN whatever its case; "actrn1261" finds the
		// two trials whose TRN begins that way.
		data.searchText = "CHEMOTHERAPY";
		assertEquals(Arrays.asList("LUMEN"), found(data));
		data.searchText = "actrn1261";
		assertEquals(Arrays.asList("BEACON", "ASTRA"), found(data));
		data.selectedTumour = "Breast Cancer";
		assertEquals(Arrays.asList("BEACON"), found(data));
		data.searchText = "melanoma";
		assertEquals(0, data.searchTrials());
	}

	private static List<String> found(ApplicationData data) {
		// searchTrials returns the count and leaves the matches in getsearchResult; the assert
		// below keeps the two in step.
		int count = data.searchTrials();
		List<String> titles = new ArrayList<String>();
		for (Diseas trial : data.getsearchResult())
			titles.add(trial.getshortTitle());
		assertEquals(count, titles.size());
		return titles;
	}
}
