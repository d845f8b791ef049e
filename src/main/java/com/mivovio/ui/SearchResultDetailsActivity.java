/*
 * Shows the details of one trial taken from the shared search results, chosen by the "position"
 * intent extra. onCreate builds a fixed six-row list through TrialDetailsListAdapter, whose row
 * buttons carry the Diseas or its trial registration number (TRN) in their tags so the activity's
 * click handlers can read them back. Summary, inclusion and exclusion text is loaded as HTML into
 * a WebView inside an overlay that backPressed hides again. Locations come from a "~"-separated
 * string: a single one opens LocationDetailsActivity directly, and several are offered in a dialog
 * backed by LocationsListAdapter, whose last row is a legend of location statuses. Analytics start
 * and stop are reported from onStart and onStop.
 */
package com.mivovio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivovio.data.ApplicationData;
import com.mivovio.data.Diseas;
import com.mivovio.data.LocationStatus;
import com.mivovio.data.TrialStatus;
import com.mivovio.network.ImageLoader;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.nortevia.mivovio.MIVOVIO;
import com.nortevia.mivovio.AppDebugLog;
import com.nortevia.mivovio.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements the dialog click listener so the location chooser built in locationButtonPressed
 * sends the picked row to onClick.
 */
public class SearchResultDetailsActivity extends Activity implements DialogInterface.OnClickListener 
{
	/**
	 * Static, but replaced with a new loader on each onCreate; the trial-status row uses it to get
	 * cached or fetched status images.
	 */
	private static ImageLoader imageloader ;
	/**
	 * Shared result list from ApplicationData; position indexes into it and stays 0 when the
	 * intent has no "position" extra.
	 */
	private ArrayList<Diseas> searchResult;
	private int position;
	private ListView listView;
	private Diseas disease ;
	private WebView webDetail ;
	private View footerView;
	private ApplicationData appData ;
	private LocationsListAdapter locationAdapter;
	/**
	 * locationsList and statusList run in parallel: entry i of statusList is the status id string
	 * for location i, and both are split on "~".
	 */
	private ArrayList<String> locationsList ;
	private ArrayList<String> statusList ;
	private boolean isTablet ;
	/**
	 * TRN of the shown trial; row 3 of the details adapter picks its layout by whether this is
	 * null or empty.
	 */
	private String trn ;
	/**
	 * Prefixes for the two TRN links; an empty prefix turns the matching click handler into a
	 * no-op.
	 */
	private String trnUrl1 ; 
	private String trnUrl2 ;
	private TrialDetailsListAdapter adapter ;
	/**
	 * Overlay that holds webDetail; shown by the summary and criteria buttons and hidden by
	 * backPressed.
	 */
	private View alertView ;
	private TextView alertMsg ;
	/**
	 * Location titles offered in the dialog, kept so onClick can map the chosen index back to a
	 * title.
	 */
	private CharSequence[] array = null ;
	private String location = null ;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result_details);
		
		appData = ApplicationData.getSharedInstance();
		trn = "" ;
		trnUrl1 = appData.trnURL1 ;
		trnUrl2 = appData.trnURL2 ;
		AppDebugLog.println("trnUrl1 in onCreate : "+trnUrl1);
		AppDebugLog.println("trnUrl2 in onCreate : "+trnUrl2);
		
		imageloader = new ImageLoader(this);
		
		isTablet = ApplicationData.isXLargeScreen(MIVOVIO.getAppContext());
		
                // Footer view added below the trial details list.
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; it becomes the list's footer below the six detail rows.
		footerView = layoutInflater.inflate(R.layout.cell_footer, null);
			
		// Tablets follow the sensor in every rotation, while phones stay locked to portrait.
		if(isTablet)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);	
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		Intent intent = getIntent();
		
		if(intent.hasExtra("position")) {
			position = intent.getIntExtra("position", 0);		
		}
		searchResult = appData.getsearchResult();
		
		alertView = findViewById(R.id.alertView);
		// The overlay stays hidden until a summary or criteria button is pressed.
		alertView.setVisibility(View.INVISIBLE);
		
		alertMsg = (TextView)findViewById(R.id.alertMsg);
		alertMsg.setVisibility(View.GONE);
		
		webDetail = (WebView)findViewById(R.id.webDetail);
		
		webDetail.setWebViewClient(new WebViewClient(){  
			  
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {  
			    Log.i("WEB_VIEW_TEST", "error code:" + errorCode); 
			    super.onReceivedError(view, errorCode, description, failingUrl);               
			}  
		});  
		
		// Every row and handler below reads from this one trial.
		disease = searchResult.get(position);
		 
		trn = disease.gettrialRegNumber();
		AppDebugLog.println("trn in onCreate : "+trn);
		
		listView = (ListView)findViewById(R.id.trailDetails);	
		// Added before setAdapter, which older ListView versions require for footers; the false
		// argument makes the footer unselectable.
		listView.addFooterView(footerView, null, false);
		
		adapter = new TrialDetailsListAdapter(this, disease);
		listView.setAdapter(adapter); 
		
                // Creating Locations list
		locationsList = new ArrayList<String>() ; 
		// For example, "A~B~C" gives three entries, while a string with no "~" gives a single
		// entry, which is what makes locationButtonPressed skip the dialog.
		ArrayList<String> locations = new ArrayList<String>(Arrays.asList(disease.getLocations().split("~")));
		locationsList.addAll(locations) ;
	
                // Creating Location status list
		String locationStatus = disease.getLocationStatus() ; 
		AppDebugLog.println("Location Status : "+locationStatus);
		// A null status string leaves an empty list, which LocationsListAdapter treats like a
		// single status by painting every location row white.
		if(locationStatus != null)
		{
			statusList = new ArrayList<String>(Arrays.asList(locationStatus.split("~"))) ;
		}
		else
		{
			statusList = new ArrayList<String>();
		}
		
		AppDebugLog.println("statusList size : "+statusList.size());
                // Printing status list for debug purposes
		for (String status : statusList)
		{
			AppDebugLog.println("status : " + status);
		}
		
		// Built once here and reused each time the location dialog opens.
		locationAdapter = new LocationsListAdapter(this,locationsList);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Analytics failures are logged and swallowed so they cannot stop the activity from
		// starting.
		try{
			GoogleAnalytics.getInstance(MIVOVIO.getAppContext()).reportActivityStart(this);
		} catch (Exception e) {
			Log.e("Exception.......",e.toString());
		}
	}
	@Override
	public void onStop() {
			super.onStop();
			try{
				GoogleAnalytics.getInstance(MIVOVIO.getAppContext()).reportActivityStop(this);
			} catch (Exception e) {
				Log.e("Exception.......",e.toString());
			}
	}
	
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		
		// Only tablets re-request full-sensor rotation; phones keep the portrait lock set in
		// onCreate.
		if(isTablet)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);	
		}
		
	}
	
	 public void locationButtonPressed(View v)
	 {
		 // Splits the location string again rather than using locationsList, but in the same way,
		 // so indexes match those of the dialog adapter.
		 ArrayList<String> locations = new ArrayList<String>(Arrays.asList(disease.getLocations().split("~")));
		 AppDebugLog.println("locations size in locations : "+locations.size());
		 // One location goes straight to the details screen; two or more open a chooser dialog.
		 if(locations.size() == 1)
		 {
			 location = locations.get(0) ;
			 
			 if( location != null )  
			 {
			  Intent intent = new Intent( this, LocationDetailsActivity.class );
			  intent.putExtra("location", location );
			  startActivity( intent );
			 }
		 }
		 else
		 {
			 // Copied into a field so onClick can turn the tapped index back into a title.
			 array = locations.toArray(new CharSequence[locations.size()]) ;
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		    	   public void onClick(DialogInterface dialog, int id) {
		    	        dialog.cancel();
		    	   }
		    	});
			 // The adapter lists every location plus a legend row at the end; the legend is
			 // disabled, so taps reach onClick only for real locations.
			 builder.setAdapter(locationAdapter, this);
			 AlertDialog alert = builder.create();
		     alert.show();
		 }
	 }
	 
	 public void inclusionButtonPressed(View v)
	 {
		 // The tag is the Diseas set by row 4 of the details adapter, which sets it only when the
		 // inclusion criteria are non-empty.
		 Diseas clicked = (Diseas)v.getTag();
		 
		 String inclusion = clicked.getinclusionCriteria() ;
		 
		 // The scroll reset is posted before loading, so it runs 100 ms later against the newly
		 // loaded content.
		 scrollToTop();
		 // A null base URL with the text/html type renders the criteria string directly as HTML.
		 webDetail.loadDataWithBaseURL(null, inclusion, "text/html", "UTF-8", null);
		 alertView.setVisibility(View.VISIBLE);
	 }
	 
	 public void summaryButtonPressed(View v)
	 {
		 Diseas clicked = (Diseas)v.getTag();
		 
		 String summary = clicked.getLayoutSummary() ;
		 
		 scrollToTop();
		 webDetail.loadDataWithBaseURL(null, summary, "text/html", "UTF-8", null);
		 alertView.setVisibility(View.VISIBLE);
	 }
	 
	 public void backPressed(View v)
	 {
		 // Hides with GONE, while onCreate used INVISIBLE; either way the overlay no longer shows.
		 alertView.setVisibility(View.GONE);
	 }
	 
	 public void exclusionButtonPressed(View v)
	 {
		 Diseas clicked = (Diseas)v.getTag();
		 
		 String exclusion = clicked.getexclusionCriteria() ;
		 scrollToTop();
		 webDetail.loadDataWithBaseURL(null, exclusion, "text/html", "UTF-8", null);
		 alertView.setVisibility(View.VISIBLE);
	 }
	 
	 public void trn1Clicked(View v)
	 {
		 // The tag holds the TRN string set on link1 in row 3; the URL is the prefix with the TRN
		 // appended as is.
		 if(trnUrl1.length() > 0)
		 {
			 String trn = v.getTag().toString() ;
			 
                         // Adding URL production address and TRN to create a valid URL
			 String url = trnUrl1+trn;
			 
			 AppDebugLog.println("trnUrl1 in trn1Clicked : "+url);
			 
			 Uri uri = Uri.parse(url);
			 Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			 startActivity(intent);
		 }
	 }
	 
	 public void trn2Clicked(View v)
	 {
		 
		 // Same as trn1Clicked but with the second prefix and the TRN tag on link2.
		 if(trnUrl2.length() > 0)
		 {
			 String trn = v.getTag().toString() ;
			 // Adding URL production address and TRN to create a valid URL
			 String url = trnUrl2+trn;
			 
			 AppDebugLog.println("trnUr2l in trn2Clicked : "+url);
			 
			 Uri uri = Uri.parse(url);
			 Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			 startActivity(intent);
		 }
	 }
	 
	 public void copyTRNButtonPressed(View v)
	 {
		 // The tag is the Diseas set on the copy button in row 3 when the trial has a TRN.
		 Diseas clicked = (Diseas)v.getTag();
		 
		 String trn = clicked.gettrialRegNumber() ;
		 
		 if(trn != null)
		 {
			 // Uses the legacy text ClipboardManager, whose setText replaces the clipboard
			 // contents.
			 ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
			 cm.setText(trn);
		 }
		 else
		 {
                         // Notify the user that there is no TRN to copy
			 Toast toast = Toast.makeText(this, "NO TRN", Toast.LENGTH_SHORT);
			 toast.show();
		 }
	 }
	 
	 public void btnAustralia(View v)
	 {
		 // Opens a fixed registry search page in the browser; it does not depend on the shown
		 // trial.
		 Uri uri = Uri.parse("http://www.anzctr.org.au/TrialSearch.aspx");  
	     Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		 startActivity(intent);
	 }
	 
	 public void btnClinicalTrials(View v)
	 {
		 Uri uri = Uri.parse("http://clinicaltrials.gov/");  
	     Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		 startActivity(intent);
	 }
	 
	 public void emailButtonPressed(View v)
	 {
		 final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		 // Recipients and subject are left empty for the user to fill in; the body is the HTML
		 // built by getEmailBody for this trial, converted to styled text.
		 emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ });
	     emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
	     emailIntent.putExtra(Intent.EXTRA_CC, "");
	     emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(appData.getEmailBody(disease,0)));
	     emailIntent.setType("text/html");
	             

	    // The chooser lets the user pick which app sends the message.
	    startActivity(Intent.createChooser(emailIntent, "Send Mail"));
	 }
	 
	 @Override
	public void onClick(DialogInterface dialog, int which) {
		 
		 // which is the index of the tapped dialog row, and array holds the titles in the same
		 // order as the adapter's rows.
		 location = (String) array[which] ;
		 
		 if( location != null )  
		 {
		  Intent intent = new Intent( this, LocationDetailsActivity.class );
		  intent.putExtra("location", location );
		  startActivity( intent );
		 }
	}
	
	/**
	 * Resets the WebView scroll 100 ms later on the calling thread's looper, not at once.
	 */
	private void scrollToTop()  
	{
		new Handler().postDelayed(new Runnable() {	
			
			@Override
			public void run() {
				webDetail.scrollTo(0, 0);
			}
		}, 100);
	}
	 
         /**
          * Rebuilds the status legend inside the location dialog's footer row, splitting entries
          * across two columns.
          */
         private void setFooterView(LayoutInflater mInflater,View vFooter)
         {
         	 LinearLayout l1 = (LinearLayout)vFooter.findViewById(R.id.container1);
         	 LinearLayout l2 = (LinearLayout)vFooter.findViewById(R.id.container2);
         	 
         	 // The footer view can be recycled, so old legend entries are cleared first to avoid
         	 // duplicates.
         	 l1.removeAllViews();
			 l2.removeAllViews();
         	 
         	for(LocationStatus status : appData.getlocationStatusList())
			{
				 // Even indexes go to the first column and odd ones to the second; with five
				 // statuses, 0, 2 and 4 land in container1 and 1 and 3 in container2. With equal
				 // entries, indexOf gives the first match's index, so they share a column.
				 int index = appData.getlocationStatusList().indexOf(status) ;
				 
				 AppDebugLog.println("Index : "+index);
				 
				 View v =mInflater.inflate(R.layout.cell_locationlist_footer, null);
				 
				 View c = v.findViewById(R.id.color);
				 TextView t = (TextView)v.findViewById(R.id.title);
				 
				 
				 String color = status.getColor() ;
	        	 
				 AppDebugLog.println("color : "+color);
				 
				 // A colour is passed to parseColor only if it starts with "#" and has exactly 7
				 // characters; any other string falls back to black.
				 if(color.startsWith("#") && color.length() == 7)
		    	 {
		    		 c.setBackgroundColor(android.graphics.Color.parseColor(color));
		    	 }
		    	 else
		    	 {
		    		 c.setBackgroundColor(android.graphics.Color.parseColor("#000000"));
		    	 }
		    	 
		    	 t.setText(status.getTitle());
		    	 
		    	 if(index%2 == 0)
		    	 {
		    		l1.addView(v);
		    	 }
		    	 else
		    	 {
		    		 l2.addView(v);
		    	 }
			 }
         }
	
	/**
	 * Fixed six-row list: 0 titles, 1 population, 2 status image, 3 TRN, 4 phase, sponsor and text
	 * buttons, 5 locations button.
	 */
	private class TrialDetailsListAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private Context context = null;
		Diseas disease = null ;
		
		public TrialDetailsListAdapter(Context context,Diseas disease)
		{
			this.context = context;
			mInflater = LayoutInflater.from(context);
			this.disease= disease;
		}
		
		
		public int getCount() 
		{
			// Always six rows, each with its own view type, so a recycled view always has the
			// layout of its own row.
			return 6;
		}
	
		
		public Object getItem(int position) {
			// There are no per-row items; every row reads the single disease passed in.
			return null;
		}
	
		
		public long getItemId(int position) 
		{
			return position;
		}

		
		public int getViewTypeCount() {
			return 6;	
		}
		
		
		public int getItemViewType(int position) 
		{
			 return position;
		}
		
		/**
		 * The first switch inflates a row layout and stores its views in a holder only when there
		 * is no view to reuse; the second switch fills the holder on every call.
		 */
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			
			cellHolder holder ;
			
			AppDebugLog.println("POS : "+position);
			
			int type = getItemViewType(position);
			
			if (convertView == null)
			{ 
				
				holder = new cellHolder();
				
				switch (type) {
				   
					case 0:  
						convertView = mInflater.inflate(R.layout.cell_disease_detail, null);
						holder.textView1 =(TextView) convertView.findViewById(R.id.shortTitle);
						holder.textView2 =(TextView) convertView.findViewById(R.id.Title);
						break;
					case 1:
						convertView = mInflater.inflate(R.layout.cell_population, null);
						holder.textView1 =(TextView) convertView.findViewById(R.id.populationLable);
						holder.textView2 =(TextView) convertView.findViewById(R.id.population);
						break; 
					case 2:
						convertView = mInflater.inflate(R.layout.cell_trial_status, null);
						holder.textView1 =(TextView) convertView.findViewById(R.id.trialStatusLable);
						holder.imageView =(ImageView) convertView.findViewById(R.id.trialStatus);
						break; 
					case 3:
						// Decided by the activity's trn field from onCreate, not by the adapter's
						// disease.
						if(trn == null || trn.length() <= 0)
						{
							convertView = mInflater.inflate(R.layout.cell_no_triall_registration_number, null);	
						}
						else
						{
							convertView = mInflater.inflate(R.layout.cell_triall_registration_number, null);
							holder.textView1 =(TextView) convertView.findViewById(R.id.trnLable);
							holder.textView2 =(TextView) convertView.findViewById(R.id.trn);
							holder.link1 = (TextView)convertView.findViewById(R.id.btnAusralia) ;
							holder.link2 = (TextView)convertView.findViewById(R.id.btnClinicalTrials) ;
							holder.copyTRN = (Button)convertView.findViewById(R.id.btnCopyTRN);	
							
						}
						break;
					case 4:
						convertView = mInflater.inflate(R.layout.cell_custom, null);
						holder.textView1 =(TextView) convertView.findViewById(R.id.phaseLable);
						holder.textView2 =(TextView) convertView.findViewById(R.id.phase);
						holder.textView3 =(TextView) convertView.findViewById(R.id.sponsorLable);
						holder.textView4 =(TextView) convertView.findViewById(R.id.sponsor);
						holder.inclusion = (Button)convertView.findViewById(R.id.btnInclusion);
						holder.exclusion = (Button)convertView.findViewById(R.id.btnExclusion);
						holder.summary = (Button)convertView.findViewById(R.id.btnSummary);
						break; 
					case 5:
						convertView = mInflater.inflate(R.layout.cell_locations, null);
						holder.textView1 =(TextView) convertView.findViewById(R.id.locationLable);
						holder.locations = (Button)convertView.findViewById(R.id.btnLocations);
						break;
				}
				// The holder stays attached to the view, so a reused row skips findViewById.
				convertView.setTag(holder);
				
				
			}
			else
			{
				holder = (cellHolder) convertView.getTag();
			}
			
			switch (type) 
			{
				case 0:  
					
					holder.textView1.setText(disease.getshortTitle());
					holder.textView2.setText(disease.getTitle());
					break;
				case 1:
					holder.textView1.setText("Population");
					String population = disease.getTrialPopulation();
					if(population != null )
					{
						holder.textView2.setText(population);
					}
					else
					{
						holder.textView2.setText("N/A");
					}
					break; 
				case 2:
					holder.textView1.setText("Trial Status");
					
			        // Maps the trial status title to a status definition; a null result leaves the
			        // image view as inflated.
			        TrialStatus trialStatus = appData.getTrialStatusFromTitle(disease.gettrailStatus()) ;
			        
			        AppDebugLog.println("Trial Staus : "+trialStatus);
			        
					if(trialStatus != null)
					{
						
						holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						
						String imgUrl = trialStatus.getImageURL() ;
						
						AppDebugLog.println("imgUrl in getView : "+imgUrl);
						
						// A cached bitmap is shown at once; otherwise the URL is stored in the
						// view's tag and the loader is asked to display it.
						Bitmap  thumbImage = imageloader.getCachedImage(imgUrl);
						
						AppDebugLog.println("thumbImage in getView  : "+ imgUrl);
						
						if (thumbImage != null) 
						{
							holder.imageView.setImageBitmap(thumbImage);
						} 
						else
						{
							holder.imageView.setTag(imgUrl);
							imageloader.DisplayImage(imgUrl,false, holder.imageView);
						}
					}
					
					break; 
				case 3:
					// The layout without a TRN has no fields to fill
					if(holder.textView1 == null)
					{
						break;
					}
					holder.textView1.setText("Trial Registration Number");
					
					String trialNum = disease.gettrialRegNumber();
					if(trialNum != null)
					{
						holder.textView2.setText(trialNum);
						// The copy button gets the whole Diseas, while both links get the TRN
						// string that trn1Clicked and trn2Clicked append to their prefixes.
						holder.copyTRN.setTag(disease);
						// trn1Clicked and trn2Clicked read the TRN from these tags.
						holder.link1.setTag(trialNum);
						holder.link2.setTag(trialNum);
					}
					else
					{
						holder.textView2.setText("N/A");
						holder.copyTRN.setTag(null);
					}
					break;
				case 4:
					holder.textView1.setText("Phase");
					holder.textView2.setText(disease.getPhase());
					holder.textView3.setText("Sponsor");
					holder.textView4.setText(disease.getSponsor());
					
					// The summary button appears only for a non-empty summary, and its tag is the
					// Diseas read by summaryButtonPressed.
					if(disease.getLayoutSummary() != null && disease.getLayoutSummary().length() != 0 )
					{
						holder.summary.setTag(disease);
						holder.summary.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.summary.setVisibility(View.GONE);
					}
					
					// The inclusion and exclusion buttons are hidden when their text is null or
					// empty; otherwise they carry the Diseas for their click handlers.
					if(disease.getinclusionCriteria() != null && disease.getinclusionCriteria().length() != 0 )
					{
						holder.inclusion.setTag(disease);
					}
					else
					{
						holder.inclusion.setVisibility(View.GONE);
					}
					
					if(disease.getexclusionCriteria() != null && disease.getexclusionCriteria().length() != 0 )
					{
						holder.exclusion.setTag(disease);
					}
					else
					{
						holder.exclusion.setVisibility(View.GONE);
					}
					
					break; 
				case 5:
					// The locations button's tag is set, though locationButtonPressed reads the
					// activity's disease field.
					holder.locations.setTag(disease);
					break;
				default:
					break;
				}
			
				return convertView;
		}
	
		 
		 public boolean areAllItemsEnabled ()
		 {
			return true;
		 }
		 
		 /**
		  * One holder per inflated row; fields that a row's layout does not use stay null.
		  */
		 private class cellHolder{
			TextView textView1;
			TextView textView2;
			TextView textView3;
			TextView textView4;
			ImageView imageView;
			Button copyTRN;
			TextView link1 ;
			TextView link2 ;
			Button locations ;
			Button inclusion ;
			Button exclusion ;
			Button summary ;
		 } 
	}
	
	/**
	 * Dialog adapter with one row per location plus a status legend as the final row.
	 */
	private class LocationsListAdapter extends BaseAdapter 
	{
		
		private LayoutInflater mInflater;
		private Context context = null;
		ArrayList<String> listLocations =null;
		
		public LocationsListAdapter(Context context, ArrayList<String> listLocations)
		{
			this.context = context;
			mInflater = LayoutInflater.from(context);
			this.listLocations =listLocations;
		}
		
		
		public int getCount() 
		{
			// The extra row is the legend: with three locations, positions 0 to 2 are locations
			// and position 3 is the legend.
			return listLocations.size()+1;
		}
		
		public Object getItem(int position) {
			return null;
		}
		
		public long getItemId(int position) 
		{
			return position;
		}
		
		public int getViewTypeCount() 
		{
			return listLocations.size()+1;
		}
		
		public int getItemViewType(int position) 
		{
			// Type 2 marks the last position, the legend; every location row is type 1.
			return (position==listLocations.size()) ? 2 : 1;	 
		}
		
		private class cellHolder
		{
			TextView textView1;
			TextView textView2;
			View view1 ;
			View view2 ;
		} 
		 
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			cellHolder holder = null;
			
			int type = getItemViewType(position);
			
			if (convertView == null)
			{ 
				// Only location rows get a holder; the legend view has none, so its tag stays
				// null.
				if(type ==1)
				{
					holder = new cellHolder();
					convertView = mInflater.inflate(R.layout.custom_text_cell, null);
					holder.textView1 =(TextView) convertView.findViewById(R.id.txtTitle);
					convertView.setTag(holder); 
				}
				else
				{
					convertView = mInflater.inflate(R.layout.footer_locationlist, null);
				} 
				
			}
			else
			{
				holder = (cellHolder) convertView.getTag();
			}
			
			// Location rows get their title and a background colour from the matching status
			// entry; any other position gets the legend.
			if(type ==1 && position < listLocations.size())
			{
				 String locationTitle = listLocations.get(position);
				 holder.textView1.setText(locationTitle);
				 
				 // With zero or one status entry, every location row is white whatever that entry
				 // holds.
				 if(statusList.size() <= 1)
				 {
					 convertView.setBackgroundColor(getResources().getColor(R.color.white));
				 }
				 else
				 {
					 // The entry at the same index as the location, parsed as an integer id; an
					 // empty entry gives white. For example, statuses "2" and "" colour row 0 by
					 // status 2 and leave row 1 white.
					 String status = statusList.get(position);
					 
					 if(status.length() > 0)
					 {
						 AppDebugLog.println("Status  : "+status);
						 LocationStatus locationStatus = appData.getLocationStatusFromId(Integer.parseInt(status));
						 AppDebugLog.println("Location Status  : "+locationStatus);
						 if(locationStatus != null)
						 {
							 AppDebugLog.println("Location Status Color : "+locationStatus.getColor());
							 // A colour of "#" plus six characters is used; any other form gives
							 // black, and an unknown status id gives white.
							 if(locationStatus.getColor().startsWith("#") && locationStatus.getColor().length() == 7)
					    	 {
					    		 convertView.setBackgroundColor(android.graphics.Color.parseColor(locationStatus.getColor()));
					    	 }
					    	 else
					    	 {
					    		 convertView.setBackgroundColor(android.graphics.Color.parseColor("#000000"));
					    	 }
						 }
						 else
						 {
							 convertView.setBackgroundColor(getResources().getColor(R.color.white));
						 }
					 }
					 else
					 {
						 convertView.setBackgroundColor(getResources().getColor(R.color.white));
					 }
				 }
			}
			else
			{
				//Footer..
				 setFooterView(mInflater,convertView);
			}
			return convertView;
		 }
		 
		 public boolean isEnabled(int position) {
    	        // The legend row is disabled so tapping it never reaches onClick.
    	        return (position==listLocations.size()) ? false : true;
    	 } 
	}
}
