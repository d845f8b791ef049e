/*
 * Turns XML-like server responses into model objects and stores them in the ApplicationData
 * singleton, setting its response code as it goes. The parse methods other than
 * parseRegisterResponse split a response into repeated blocks with
 * XMLManualParser.getMultipleTagList and read single fields with getTagValue. Each builds one
 * model object per block and passes it to an ApplicationData insert method. parseDiseaseResponse
 * is the full refresh: it compares the server's dbversion with the one kept in SharedPreferences
 * and, only when they differ, wipes and rebuilds diseases, tumour and sponsor lists, locations,
 * trial statuses and location statuses. The two helpers at the top read text straight from
 * org.w3c.dom nodes instead.
 */
package com.mivovio.parser;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivovio.data.AppConstant;
import com.mivovio.data.ApplicationData;
import com.mivovio.data.Diseas;
import com.mivovio.data.Location;
import com.mivovio.data.LocationStatus;
import com.mivovio.data.TrialStatus;
import com.nortevia.mivovio.MIVOVIO;
import com.nortevia.mivovio.AppDebugLog;

import java.util.ArrayList;
import java.util.Collections;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ParserManager {

	/**
	 * Field tags read inside one report block. TAG_TITLE, TAG_TRIAL_TITLE and TAG_LOCATION_TITLE
	 * are all "title", so the block passed to getTagValue decides which title is meant.
	 */
	private final static String TAG_HREC = "hrec";
	private final static String TAG_CODE = "code";
	private final static String TAG_TRIALREGNUMBER = "trial_register_number";
	private final static String TAG_PHASE = "trial_phase";
	private final static String TAG_SHORTTITLE = "short_title";
	private final static String TAG_INCLUSIONCRITERIA = "inclusion_criteria";
	private final static String TAG_TRIALSTUDYNUMBER = "trialstudynumber";
	private final static String TAG_EXCLUSIONCRITERIA = "exclusion_criteria";
	private final static String TAG_LEADSITE = "lead_site";
	private final static String TAG_TRIALPOPULATION = "trialpopulation";
	private final static String TAG_LOCATIONS = "locations";
	private final static String TAG_SPONSOR = "sponsors";
	private final static String TAG_TUMOUR = "tumour_disease";
	private final static String TAG_TITLE = "title";
	private final static String TAG_LAYOUTSUMMARY = "lay_summary";
	private final static String TAG_VERSION = "version";

	/**
	 * Field tags read inside one location block.
	 */
	private final static String TAG_LOCATIONNAME = "name";
	private final static String TAG_LOCATION = "location";
	private final static String TAG_CONTACTNAME = "contact_name";
	private final static String TAG_CONTACTEMAIL = "contact_email";
	private final static String TAG_CONTACTPHONE = "contact_telephone";
	private final static String TAG_CONTACTULR = "url";

	/**
	 * Top-level tags that hold the two URLs cached in ApplicationData and SharedPreferences.
	 */
	private final static String TAG_TRN_URL1 = "trnurl1";
	private final static String TAG_TRN_URL2 = "trnurl2";

	/**
	 * TAG_TRIAL_STATUS ("trialstatus") names the repeated status blocks in the whole response,
	 * while TAG_TRIALSTATUS ("trial_status") is a field inside a report; they differ only by the
	 * underscore.
	 */
	private final static String TAG_TRIAL_STATUS = "trialstatus";
	private final static String TAG_TRIALSTATUS = "trial_status";
	private final static String TAG_TRIALS = "trials";
	private final static String TAG_TRIAL_ID = "trialid";
	private final static String TAG_TRIAL_TITLE = "title";
	private final static String TAG_TRIAL_COLOR = "color";
	private final static String TAG_TRIAL_IMAGE = "image";
	private final static String TAG_LOCATIONSTATUS = "locationstatus";
	private final static String TAG_REPORT = "report";
	private final static String TAG_LOCATION_ID = "id";
	private final static String TAG_LOCATION_TITLE = "title";
	private final static String TAG_LOCATION_STATUS = "status";
	private final static String TAG_LOCATION_COLOR = "color";

	/**
	 * Returns the value of the node's first child, so a text element such as <a>x</a> gives "x". A
	 * node with no children gives "".
	 */
	public static String getNodeFinalValue(Node node) {
		if (node.getChildNodes().getLength() > 0)
			return node.getChildNodes().item(0).getNodeValue();
		return "";
	}

	/**
	 * getElementsByTagName searches the whole subtree, so the first match at any depth is used.
	 * Its first child must exist, because its value is read without a check; when nothing matches,
	 * "" is returned.
	 */
	public static String getValueForNode(Element element, String nodeName) {
		NodeList nodeList = element.getElementsByTagName(nodeName);
		if (nodeList.getLength() > 0)
			return nodeList.item(0).getFirstChild().getNodeValue();
		return "";
	}

	/**
	 * Parses location blocks from a response. Each parsed location goes into ApplicationData
	 * through insertLocation. The caller's list is only cleared and is not filled.
	 */
	public static boolean parseLocationResponse(String responseStr,
			ArrayList<Location> locationList) {
		boolean result = false;

		// An empty response sets ServerError and returns false, while any non-empty text counts as
		// Success even if it holds no location blocks.
		if (responseStr.length() > 0) {
			ApplicationData.getSharedInstance().setResponseCode(
					AppConstant.HTTPResponseCode.Success);

			ArrayList<String> locList = XMLManualParser.getMultipleTagList(
					TAG_LOCATION, responseStr);

			locationList.clear();

			for (String location : locList) {
				Location locationInfo = new Location();
				String locationName = XMLManualParser.getTagValue(
						TAG_LOCATIONNAME, location);
				locationInfo.setlocationName(locationName);

				String contactName = XMLManualParser.getTagValue(
						TAG_CONTACTNAME, location);
				locationInfo.setcontactName(contactName);

				String contactEmail = XMLManualParser.getTagValue(
						TAG_CONTACTEMAIL, location);
				locationInfo.setcontactEmail(contactEmail);

				String contactPhone = XMLManualParser.getTagValue(
						TAG_CONTACTPHONE, location);
				locationInfo.setcontactPhone(contactPhone);

				String contactURL = XMLManualParser.getTagValue(TAG_CONTACTULR,
						location);
				locationInfo.setcontactURL(contactURL);

				ApplicationData.getSharedInstance().insertLocation(locationInfo);
			}

			result = true;
		} else

			ApplicationData.getSharedInstance().setResponseCode(
					AppConstant.HTTPResponseCode.ServerError);
		return result;
	}

	/**
	 * Refreshes all cached trial data from one response, but only when its dbversion differs from
	 * the stored one. It returns true for any non-empty response, including an unchanged version
	 * or a response with no report blocks.
	 */
	public static boolean parseDiseaseResponse(String responseStr,
			ArrayList<Diseas> diseaseList) {
		AppDebugLog.println("In parseDiseaseResponse......." + responseStr);
		boolean result = false;

		if (responseStr.length() > 0) {

			ApplicationData appdata = ApplicationData.getSharedInstance();

			appdata.setResponseCode(AppConstant.HTTPResponseCode.Success);

			ArrayList<String> reportList = XMLManualParser.getMultipleTagList(
					TAG_REPORT, responseStr);

			// With no report blocks, nothing is cleared or stored, yet the method still returns
			// true below.
			if (reportList.size() > 0) {

				SharedPreferences sharedPref = MIVOVIO.getAppContext()
						.getSharedPreferences(AppConstant.PREFRENCE_EXTRA_INFO,
								Context.MODE_PRIVATE);

				String dbversion = XMLManualParser.getTagValue(TAG_VERSION,
						responseStr);
				// The default "0" makes the first response parse fully unless its own version is
				// "0".
				String olderDbVersion = sharedPref.getString(
						"dbversion", "0");

				// An unchanged dbversion returns true straight away, keeping all cached data as
				// is; the new version is stored only once the whole parse below has run.
				if (olderDbVersion.equalsIgnoreCase(dbversion)) {
					return true;
				}

				String urlstr = XMLManualParser.getTagValue(TAG_TRN_URL1,
						responseStr);
				AppDebugLog.println("trnUrl1 In parseDiseaseResponse : "
						+ urlstr);
				appdata.trnURL1 = urlstr;
				// Both URLs are kept in memory for this run and in preferences for later launches.
				sharedPref.edit().putString("trnURL1", urlstr).commit();

				urlstr = XMLManualParser
						.getTagValue(TAG_TRN_URL2, responseStr);
				AppDebugLog.println("trnUrl2 In parseDiseaseResponse : "
						+ urlstr);
				appdata.trnURL2 = urlstr;
				sharedPref.edit().putString("trnURL2", urlstr).commit();

				diseaseList.clear();

				// add tumours
				ArrayList<String> tumoursList = appdata.getTumours();
				ArrayList<String> sponsorList = appdata.getSponsors();

				tumoursList.clear();
				sponsorList.clear();

				// Everything is deleted before inserting, so after this call the cache holds
				// exactly what this response lists.
				appdata.deleteAllDieses();
				appdata.deleteAllLocations();
				appdata.deleteAllTrialStatus();
				appdata.deleteAllLocationStatus();

				for (String data : reportList) {

					Diseas disease = new Diseas();

					String tumour_disease = XMLManualParser.getTagValue(
							TAG_TUMOUR, data);
					disease.setTumour(tumour_disease);

					String trailstatus = XMLManualParser.getTagValue(
							TAG_TRIALSTATUS, data);
					disease.settrialStatus(trailstatus);

					String short_title = XMLManualParser.getTagValue(
							TAG_SHORTTITLE, data);
					disease.setshortTitle(short_title);

					String title = XMLManualParser.getTagValue(TAG_TITLE, data);
					disease.setTitle(title);

					String trial_register_number = XMLManualParser.getTagValue(
							TAG_TRIALREGNUMBER, data);
					disease.settrialRegNumber(trial_register_number);

					String sponsor_text = XMLManualParser.getTagValue(
							TAG_SPONSOR, data);
					disease.setSponsor(sponsor_text);

					String phase_text = XMLManualParser.getTagValue(TAG_PHASE,
							data);
					disease.setPhase(phase_text);

					String locations = XMLManualParser.getTagValue(
							TAG_LOCATIONS, data);
					disease.setLocations(locations);

					String leadsite = XMLManualParser.getTagValue(TAG_LEADSITE,
							data);
					disease.setleadSite(leadsite);

					String hrec = XMLManualParser.getTagValue(TAG_HREC, data);
					disease.setHrec(hrec);

					String inclusionCriteria = XMLManualParser.getTagValue(
							TAG_INCLUSIONCRITERIA, data);
					disease.setinclusionCriteria(inclusionCriteria);

					String exclusionCriteria = XMLManualParser.getTagValue(
							TAG_EXCLUSIONCRITERIA, data);
					disease.setexclusionCriteria(exclusionCriteria);

					String trialPopulation = XMLManualParser.getTagValue(
							TAG_TRIALPOPULATION, data);
					disease.setTrialPopulation(trialPopulation);

					String trialstudynumber = XMLManualParser.getTagValue(
							TAG_TRIALSTUDYNUMBER, data);
					disease.setTrialStudyNumber(trialstudynumber);

					String layoutSummary = XMLManualParser.getTagValue(
							TAG_LAYOUTSUMMARY, data);
					disease.setLayoutSummary(layoutSummary);

					String locationstatus = XMLManualParser.getTagValue(
							TAG_LOCATIONSTATUS, data);
					disease.setLocationStatus(locationstatus);

					// Tumours are de-duplicated but not filtered, so one empty tumour value can
					// enter the list; sponsors below also skip null and empty names.
					if (!tumoursList.contains(disease.getTumor())) {
						tumoursList.add(disease.getTumor());
					}

					String sponsorname = disease.getSponsor();
					if (!sponsorList.contains(sponsorname)) {
						if (sponsorname != null && sponsorname.length() > 0)
							sponsorList.add(disease.getSponsor());
					}

					appdata.insertDisease(disease);
				}

				// Natural String order is case-sensitive, so "Zeta" sorts before "alpha".
				Collections.sort(sponsorList);
				Collections.sort(tumoursList);

				// parse locations

				ArrayList<String> locList = XMLManualParser
						.getMultipleTagList(TAG_LOCATION, responseStr);

				ArrayList<Location> locations = appdata.getLocations();

				ArrayList<String> locationNames = appdata.getLocationNames();

				locations.clear();
				locationNames.clear();

				for (String data : locList) {

					Location location = new Location();
					String locationName = XMLManualParser.getTagValue(
							TAG_LOCATIONNAME, data);
					location.setlocationName(locationName);

					String contactName = XMLManualParser.getTagValue(
							TAG_CONTACTNAME, data);
					location.setcontactName(contactName);

					String contactEmail = XMLManualParser.getTagValue(
							TAG_CONTACTEMAIL, data);
					location.setcontactEmail(contactEmail);

					String contactPhone = XMLManualParser.getTagValue(
							TAG_CONTACTPHONE, data);
					location.setcontactPhone(contactPhone);

					String contactUrl = XMLManualParser.getTagValue(
							TAG_CONTACTULR, data);
					location.setcontactURL(contactUrl);

					// Names are kept unique while every location object is inserted, even when two
					// share a name.
					if (!locationNames.contains(location.getlocationName()))
						locationNames.add(location.getlocationName());

					appdata.insertLocation(location);
				}

				ArrayList<TrialStatus> statuslist = appdata
						.getTrialStatusList();
				statuslist.clear();

				ArrayList<String> trialStatusTitle = appdata.getTrialStatus();
				trialStatusTitle.clear();

				ArrayList<String> trialStatusList = XMLManualParser
						.getMultipleTagList(TAG_TRIAL_STATUS, responseStr);

				statuslist.clear();

				for (String entry : trialStatusList) {
					AppDebugLog.println("Trialstatus Entry : " + entry);
					TrialStatus status = new TrialStatus();

					// Long.parseLong throws NumberFormatException when trialid is missing or not
					// numeric, which ends the parse. Because dbversion is saved only at the end,
					// the next response with the same version parses everything again.
					long id = Long.parseLong(XMLManualParser.getTagValue(
							TAG_TRIAL_ID, entry));
					status.setId(id);

					String title = XMLManualParser.getTagValue(TAG_TRIAL_TITLE,
							entry);
					status.setTitle(title);

					if (!trialStatusTitle.contains(status.getTitle()))
						trialStatusTitle.add(status.getTitle());

					String color = XMLManualParser.getTagValue(TAG_TRIAL_COLOR,
							entry);
					status.setColor(color);

					String url = XMLManualParser.getTagValue(TAG_TRIAL_IMAGE,
							entry);
					status.setImageURL(url);

					ApplicationData.getSharedInstance().insertTrialStatus(
							status);

				}

				ArrayList<LocationStatus> lstatuslist = appdata
						.getlocationStatusList();

				lstatuslist.clear();

				// The lookup uses the tag name "status" against the whole response, not only
				// inside location-status blocks.
				ArrayList<String> lentrylist = XMLManualParser
						.getMultipleTagList(TAG_LOCATION_STATUS, responseStr);
				for (String entry : lentrylist) {
					AppDebugLog.println("Entry : " + entry);
					LocationStatus status = new LocationStatus();

					// Same NumberFormatException case as for trial ids if id is missing or not
					// numeric.
					long id = Long.parseLong(XMLManualParser.getTagValue(
							TAG_LOCATION_ID, entry));
					status.setId(id);

					String title = XMLManualParser.getTagValue(
							TAG_LOCATION_TITLE, entry);
					status.setTitle(title);

					String color = XMLManualParser.getTagValue(
							TAG_LOCATION_COLOR, entry);
					status.setColor(color);

					ApplicationData.getSharedInstance().insertLocationStatus(
							status);
				}

				// The version is written last, so it is recorded only once every section above has
				// parsed without throwing.
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString("dbversion", dbversion);
				editor.commit();
			}
			result = true;
		} else {
			ApplicationData.getSharedInstance().setResponseCode(
					AppConstant.HTTPResponseCode.ServerError);
		}

		return result;
	}

	/**
	 * Reads the numeric code from a registration reply. An empty reply returns false and leaves
	 * the stored response code unchanged, and a reply without a code sets ServerError.
	 */
	public static boolean parseRegisterResponse(String response) {
		AppDebugLog.println("Response in parseRegisterResponse : " + response);
		boolean result = false;
		ApplicationData appData = ApplicationData.getSharedInstance();
		if (response.length() > 0) {
			String responseCode = XMLManualParser.getTagValue(TAG_CODE,
					response);
			AppDebugLog.println("Responsecode in parseRegisterResponse : "
					+ responseCode);
			if (responseCode.length() > 0) {
				// A code that is not numeric throws NumberFormatException.
				int rCode = Integer.parseInt(responseCode);
				// AlreadyRegistered is matched by its getValue(). Any other number is used as an
				// ordinal index into values(), so "2" selects the third declared constant, and a
				// number outside the enum throws ArrayIndexOutOfBoundsException.
				if (rCode == AppConstant.HTTPResponseCode.AlreadyRegistered
						.getValue()) {
					appData.setResponseCode(AppConstant.HTTPResponseCode.AlreadyRegistered);
				} else
					appData.setResponseCode(AppConstant.HTTPResponseCode
							.values()[rCode]);
				result = true;
			} else {
				appData.setResponseCode(AppConstant.HTTPResponseCode.ServerError);
			}

		}
		return result;
	}

	/**
	 * Parses "trials" blocks into TrialStatus objects and stores each through
	 * ApplicationData.insertTrialStatus. The caller's list is only cleared and is not filled.
	 */
	public static boolean parseTrialResponse(String responseStr,
			ArrayList<TrialStatus> trialList) {

		AppDebugLog.println("response in parseTrialResponse : " + responseStr);

		boolean result = false;

		// An empty response sets ServerError and returns false, while any non-empty text counts as
		// Success.
		if (responseStr.length() > 0) {
			ApplicationData.getSharedInstance().setResponseCode(
					AppConstant.HTTPResponseCode.Success);

			ArrayList<String> tList = XMLManualParser.getMultipleTagList(
					TAG_TRIALS, responseStr);

			trialList.clear();

			for (String entry : tList) {
				AppDebugLog.println("Entry : " + entry);
				TrialStatus status = new TrialStatus();

				// A missing or non-numeric trialid throws NumberFormatException and stops the
				// loop, leaving the trials inserted so far in ApplicationData.
				long id = Long.parseLong(XMLManualParser.getTagValue(
						TAG_TRIAL_ID, entry));
				status.setId(id);

				String title = XMLManualParser.getTagValue(TAG_TRIAL_TITLE,
						entry);
				status.setTitle(title);

				String color = XMLManualParser.getTagValue(TAG_TRIAL_COLOR,
						entry);
				status.setColor(color);

				String url = XMLManualParser.getTagValue(
						TAG_TRIAL_IMAGE, entry);
				status.setImageURL(url);

				ApplicationData.getSharedInstance().insertTrialStatus(status);
			}
			result = true;
		} else {
			ApplicationData.getSharedInstance().setResponseCode(
					AppConstant.HTTPResponseCode.ServerError);
		}

		return result;
	}
}
