/*
 * Holds one process-wide instance that loads the stored trial data from SQLite on first use and
 * keeps it in lists that the screens read. Each insert writes a row through its reader and then
 * adds the object to the matching list, so the table and the list grow together. The filters and
 * the search text are public fields that searchTrials reads to rebuild the search result. The
 * preferences hold the TRN URLs and the push token. getApplicationContext relies on
 * MIVOVIO.onCreate having run, since the context comes from there.
 */
package com.mivovio.data;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivovio.data.AppConstant.HTTPResponseCode;
import com.mivovio.database.DatabaseHelper;
import com.mivovio.database.DiseasSQLiteReader;
import com.mivovio.database.LocationSQLiteReader;
import com.mivovio.database.LocationStatusSQLiteReader;
import com.mivovio.database.TrialStatusSQLiteReader;
import com.nortevia.mivovio.MIVOVIO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

/**
 * The app's shared state: the trial data (kept in SQLite and in the lists below), the chosen
 * filters, the last response code and the push token.
 */
public class ApplicationData {

	/**
	 * Key of the push token in the extra_info preferences; getGCMTokenId falls back to "-1" when
	 * it is absent.
	 */
	private static final String PREF_GCM_TOKEN = "gcm_token";

	private static ApplicationData sharedInstance;

	/**
	 * Read from the preference keys trnURL1 and trnURL2 in loadStoredData; stays empty when
	 * nothing was stored.
	 */
	public String trnURL1 = "";
	public String trnURL2 = "";

	/**
	 * In searchTrials a null filter lets every trial through, while a set one must equal the
	 * trial's value exactly, case included.
	 */
	public String selectedTumour;
	public String selectedLocation;
	public String selectedTrialStatus;
	public String selectedSponsor;
	public String searchText;

	private final ArrayList<Diseas> diseases = new ArrayList<Diseas>();
	private final ArrayList<Location> locations = new ArrayList<Location>();
	private final ArrayList<String> tumours = new ArrayList<String>();
	private final ArrayList<String> locationNames = new ArrayList<String>();
	private final ArrayList<String> trialStatus = new ArrayList<String>();
	private final ArrayList<String> sponsors = new ArrayList<String>();
	private final ArrayList<TrialStatus> trialStatusList = new ArrayList<TrialStatus>();
	private final ArrayList<LocationStatus> locationStatusList = new ArrayList<LocationStatus>();
	/**
	 * Rebuilt from diseases by each searchTrials call and cleared first, so no earlier result
	 * remains.
	 */
	private final ArrayList<Diseas> searchResult = new ArrayList<Diseas>();

	private final DiseasSQLiteReader diseaseReader = new DiseasSQLiteReader();
	private final LocationSQLiteReader locationReader = new LocationSQLiteReader();
	private final TrialStatusSQLiteReader trialStatusReader = new TrialStatusSQLiteReader();
	private final LocationStatusSQLiteReader locationStatusReader = new LocationStatusSQLiteReader();

	/**
	 * Opened writable once in loadStoredData and kept for the life of the instance; every insert
	 * and delete goes through it.
	 */
	private SQLiteDatabase database;
	/**
	 * Null until a caller sets it, for example to NetworkError after a failed request.
	 */
	private HTTPResponseCode responseCode;

	public static synchronized ApplicationData getSharedInstance() {
		if (sharedInstance == null) {
			// The readers fill the lists through getSharedInstance, so the instance is set first.
			sharedInstance = new ApplicationData();
			sharedInstance.loadStoredData();
		}
		return sharedInstance;
	}

	/**
	 * Loads what the last download stored. Trials are read before trial statuses, whose reader
	 * replaces the status titles that the trials gave.
	 */
	private void loadStoredData() {
		// getWritableDatabase runs DatabaseHelper.onCreate when mivovio.db does not exist yet, so
		// the tables are there before the readers query them.
		database = new DatabaseHelper(getApplicationContext()).getWritableDatabase();
		diseaseReader.readRecords(database);
		locationReader.readRecords(database);
		trialStatusReader.readRecords(database);
		locationStatusReader.readRecords(database);
		// The same order as a download gives.
		Collections.sort(tumours);
		Collections.sort(sponsors);

		SharedPreferences pref = getPreferences();
		trnURL1 = pref.getString("trnURL1", "");
		trnURL2 = pref.getString("trnURL2", "");
	}

	public static boolean isXLargeScreen(Context context) {
		// Masks the size bits of screenLayout; the size constants rise from small to xlarge, so >=
		// keeps xlarge.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	public Context getApplicationContext() {
		// Null until MIVOVIO.onCreate has stored the context, so the shared instance must not be
		// built before then.
		return MIVOVIO.getAppContext();
	}

	private SharedPreferences getPreferences() {
		return getApplicationContext().getSharedPreferences(AppConstant.PREFRENCE_EXTRA_INFO,
				Context.MODE_PRIVATE);
	}

	public String getGCMTokenId() {
		return getPreferences().getString(PREF_GCM_TOKEN, "-1");
	}

	public void setGCMTokenId(String token) {
		// commit writes synchronously, so the token is on disk before this returns.
		getPreferences().edit().putString(PREF_GCM_TOKEN, token).commit();
	}

	public HTTPResponseCode getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(HTTPResponseCode responseCode) {
		this.responseCode = responseCode;
	}

	/**
	 * Returns the live list, not a copy; a caller that changes it changes the shared state.
	 */
	public ArrayList<Diseas> getDiseases() {
		return diseases;
	}

	public ArrayList<Location> getLocations() {
		return locations;
	}

	public ArrayList<String> getTumours() {
		return tumours;
	}

	public ArrayList<String> getLocationNames() {
		return locationNames;
	}

	/** The trial status titles offered by the Trial Status filter. */
	public ArrayList<String> getTrialStatus() {
		return trialStatus;
	}

	/** The collaborators (sponsors) offered by the Collaborators filter. */
	public ArrayList<String> getSponsors() {
		return sponsors;
	}

	public ArrayList<TrialStatus> getTrialStatusList() {
		return trialStatusList;
	}

	public ArrayList<LocationStatus> getlocationStatusList() {
		return locationStatusList;
	}

	public ArrayList<Diseas> getsearchResult() {
		return searchResult;
	}

	/**
	 * Writes the row first and then adds the object, which keeps the list in step with the table.
	 */
	public void insertDisease(Diseas disease) {
		diseaseReader.insertRecord(database, disease);
		diseases.add(disease);
	}

	public void insertLocation(Location location) {
		locationReader.insertRecord(database, location);
		locations.add(location);
	}

	public void insertTrialStatus(TrialStatus status) {
		trialStatusReader.insertRecord(database, status);
		trialStatusList.add(status);
	}

	public void insertLocationStatus(LocationStatus status) {
		locationStatusReader.insertRecord(database, status);
		locationStatusList.add(status);
	}

	public void deleteAllDieses() {
		// Passes a null record to the reader; the in-memory diseases list is not cleared here.
		diseaseReader.deleteRecord(database, null);
	}

	public void deleteAllLocations() {
		locationReader.deleteRecord(database, null);
	}

	public void deleteAllTrialStatus() {
		trialStatusReader.deleteRecord(database, null);
	}

	public void deleteAllLocationStatus() {
		locationStatusReader.deleteRecord(database, null);
	}

	/**
	 * Fills the search result with the trials that match every filter set and the search text,
	 * and returns how many there are.
	 */
	public int searchTrials() {
		// Example: the locations "Perth~Sydney" split into Perth and Sydney, so the
		// selectedLocation "Sydney" matches but "Syd" does not. A trial with null locations fails
		// once a location is chosen. With no trials the result is empty and 0 is returned.
		searchResult.clear();
		for (Diseas disease : diseases) {
			if (isSelected(selectedTumour, disease.getTumor())
					&& isSelected(selectedTrialStatus, disease.gettrailStatus())
					&& isSelected(selectedSponsor, disease.getSponsor())
					&& (selectedLocation == null || (disease.getLocations() != null && Arrays
							.asList(disease.getLocations().split("~")).contains(selectedLocation)))
					&& containsSearchText(disease)) {
				searchResult.add(disease);
			}
		}
		return searchResult.size();
	}

	/**
	 * A null value fails a set filter, because equals on a non-null string returns false for null.
	 */
	private static boolean isSelected(String selected, String value) {
		return selected == null || selected.equals(value);
	}

	private boolean containsSearchText(Diseas disease) {
		if (searchText == null || searchText.length() == 0)
			return true;
		// Both sides are lower-cased with Locale.ROOT, so matching does not depend on the device
		// language; "PHASE" finds a trial whose phase is "Phase II". Null fields are skipped.
		String text = searchText.toLowerCase(Locale.ROOT);
		for (String field : new String[] { disease.getshortTitle(), disease.getTitle(),
				disease.getTumor(), disease.gettrailStatus(), disease.gettrialRegNumber(),
				disease.getSponsor(), disease.getPhase(), disease.getLocations(), disease.getleadSite() }) {
			if (field != null && field.toLowerCase(Locale.ROOT).contains(text))
				return true;
		}
		return false;
	}

	/** Shows an alert whose OK button calls the listener; a null listener just closes it. */
	public void showUserAlert(Context context, String title, String message,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", listener).show();
	}

	/**
	 * The HTML body of a mail that shares a trial (mode 0, a Diseas) or a location (mode 1, a
	 * Location).
	 */
	public String getEmailBody(Object item, int mode) {
		StringBuilder body = new StringBuilder();
		// Any mode other than 0 is treated as a location, and the cast throws ClassCastException
		// if item has the other type.
		if (mode == 0) {
			Diseas trial = (Diseas) item;
			appendRow(body, "Short Title", trial.getshortTitle());
			appendRow(body, "Title", trial.getTitle());
			appendRow(body, "Tumour", trial.getTumor());
			appendRow(body, "Trial Status", trial.gettrailStatus());
			appendRow(body, "Trial Registration Number", trial.gettrialRegNumber());
			appendRow(body, "Phase", trial.getPhase());
			appendRow(body, "Sponsor", trial.getSponsor());
			appendRow(body, "Locations",
					trial.getLocations() == null ? null : trial.getLocations().replace("~", ", "));
		} else {
			Location location = (Location) item;
			appendRow(body, "Location", location.getlocationName());
			appendRow(body, "Contact Name", location.getcontactName());
			appendRow(body, "Contact Email", location.getcontactEmail());
			appendRow(body, "Contact Telephone", location.getcontactPhone());
			appendRow(body, "Web URL", location.getcontactURL());
		}
		return body.toString();
	}

	private static void appendRow(StringBuilder body, String label, String value) {
		// A null or empty value prints as N/A; any other value is HTML-escaped, so "A & B" becomes
		// "A &amp; B" and cannot break the markup.
		body.append("<b>").append(label).append(":</b> ")
				.append(value == null || value.length() == 0 ? "N/A" : TextUtils.htmlEncode(value))
				.append("<br/>");
	}

	/**
	 * A linear scan that returns the first status whose title equals the given one, ignoring case,
	 * or null.
	 */
	public TrialStatus getTrialStatusFromTitle(String title) {
		for (TrialStatus status : trialStatusList) {
			if (status.getTitle().equalsIgnoreCase(title))
				return status;
		}
		return null;
	}

	/**
	 * The int id is widened to long for the comparison; returns the first match, or null.
	 */
	public LocationStatus getLocationStatusFromId(int id) {
		for (LocationStatus status : locationStatusList) {
			if (status.getId() == id)
				return status;
		}
		return null;
	}
}
