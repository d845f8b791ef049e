/*
 * Runs the trial-search screen. Four list rows each open a chooser dialog that writes the picked
 * value into a shared ApplicationData selection field, and clear, search and info actions work on
 * those selections and the free-text box. At creation it also drives push registration. With no
 * stored token ("-1") it starts RegistrationIntentService and waits for a "registrationComplete"
 * local broadcast, then sends the token to the server; otherwise it goes straight to a data-update
 * request. Network replies come back through backgroundActivityComp, which reads the response code
 * from ApplicationData, dismisses the single progress dialog and, after a successful registration,
 * requests the data update with the stored database version.
 */
package com.mivovio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovio.data.AppConstant;
import com.mivovio.data.AppConstant.HTTPResponseCode;
import com.mivovio.data.AppConstant.HttpRequestType;
import com.mivovio.data.ApplicationData;
import com.mivovio.gcm.RegistrationIntentService;
import com.mivovio.network.RequestTask;
import com.mivovio.network.RequestTaskDelegate;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.nortevia.mivovio.MIVOVIO;
import com.nortevia.mivovio.AppDebugLog;
import com.nortevia.mivovio.R;

import java.util.ArrayList;

/**
 * Acts as the delegate of both RequestTasks it starts, so registration replies and data replies
 * both arrive in backgroundActivityComp.
 */
public class ClinTrialReferActivity extends Activity implements RequestTaskDelegate {

	private ApplicationData appData;
	
	/**
	 * Holds the labels of the four filter rows. List positions are one higher than adapter indices
	 * because headerView sits at list position 0.
	 */
	ListAdapter adapter;
	ListView listView;
	View headerView;
	TextView searchText;
	/**
	 * At most one progress dialog exists at a time: showProgressDialog creates one only while this
	 * is null, and cancelProgressDialog dismisses it and sets it back to null.
	 */
	private ProgressDialog pdialog = null;
	boolean isTablet;
	
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	/**
	 * Records whether mHandleMessageReceiver is registered with LocalBroadcastManager, so onResume
	 * and onPause register and unregister it at most once each.
	 */
	private boolean isMHandleMessageReceiverRegistred;
	/**
	 * Reads the token from ApplicationData rather than from the broadcast intent. It dismisses the
	 * dialog before sending, and sendRegistrationRequest does not open a new one.
	 */
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			AppDebugLog.println("token id in broadcastReciever : "+appData.getGCMTokenId() );
			cancelProgressDialog();
			sendRegistrationRequest(appData.getGCMTokenId());
		}
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clin_trial_refer);
        
        searchText = (TextView)findViewById(R.id.searchText);
        listView = (ListView)findViewById(R.id.listView1);
        
        // initialize needs searchText and listView already looked up, because it attaches the
        // header and the adapter to listView.
        initialize();
    }
    
    private void initialize(){
    	
    	appData = ApplicationData.getSharedInstance();
    	isTablet = ApplicationData.isXLargeScreen(MIVOVIO.getAppContext());
    	
    	LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    	headerView = inflater.inflate(R.layout.cell_header, null);
    	
    	// Large screens may rotate freely; other devices are locked to portrait.
    	if(isTablet)
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    	else
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
    	appData.getLocations();
    	appData.getDiseases();
    	
    	adapter = new ListAdapter(this);

    	// Added before setAdapter, as older platform versions require, and marked not selectable,
    	// so the header is position 0 and the filter rows are positions 1 to 4.
    	listView.addHeaderView(headerView, null, false);
    	listView.setAdapter(adapter);
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
       
    			// Position 0 is the header row, which opens no dialog.
    			if(position == 0){

    				return;
    			}
    			
    			final ArrayList<String> tempList;
    			String title = "Select";
    			
    			// The row position chooses both the option list and the dialog title. For example,
    			// tapping position 2 lists getLocationNames under "Select Location".
    			switch (position) {
				case 1:
					tempList = appData.getTumours();
					title = "Select Tuomr";
					break;
				case 2:
					tempList = appData.getLocationNames();
					title = "Select Location";
					break;
				case 3:
					tempList = appData.getTrialStatus();
					title = "Select TrialStatus";
					break;
				case 4:
					tempList = appData.getSponsors();
					title = "Select Collaborators";
					break;
				default:
					tempList = null;
					break;
				}
    			
    			// Copied into a CharSequence array so the same array backs the dialog's
    			// ArrayAdapter and lets the click handler read array[which] back.
    			final CharSequence[] array = tempList.toArray(new CharSequence[tempList.size()]);
		    	
		    	AlertDialog.Builder builder = new AlertDialog.Builder(ClinTrialReferActivity.this);
		    	
		        builder.setTitle(title)
		    			
		    			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		    	               public void onClick(DialogInterface dialog, final int id) {
		    	                    dialog.cancel();
		    	               }
		    		   })
				    	.setAdapter(new ArrayAdapter<CharSequence>(ClinTrialReferActivity.this, R.layout.cell_alert_item, R.id.alertItemText, array), new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int which) {
						           
					        	   // position is the tapped list position captured from the outer
					        	   // listener, so the same 1 to 4 mapping decides which selection
					        	   // field receives the choice.
					        	   switch (position) {
					    			case 1:     				
						    			 appData.selectedTumour = array[which].toString();
					    				 break;
					    			case 2:
						    			 appData.selectedLocation = array[which].toString();
					    				 break;
					    			case 3:
						    			 appData.selectedTrialStatus = array[which].toString();
					    				 break;
					    			case 4:
						    			 appData.selectedSponsor = array[which].toString();
					    				 break;
								}
					        	   
					        	   // list rows are offset by one because of the header view
					        	   adapter.setItem(array[which].toString(),position-1);
					        	   adapter.notifyDataSetChanged();
					           }
				    	});
		        
		        AlertDialog dialog = builder.create();
		        
		        dialog.show();
    		}
    	});
    	
    	registerforGCM();
    }
    
    
    @Override
	public void onConfigurationChanged(final Configuration newConfig){
	
		super.onConfigurationChanged(newConfig);
		
		// Only large screens get full-sensor rotation reapplied; other devices keep the portrait
		// lock set in initialize.
		if(isTablet)
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
	}

    
    /**
     * The view's tag must be an adapter index (0 to 3, not a list position), as getView sets on
     * each row's close image. For example, tag 1 clears selectedLocation and resets row 1 to
     * listItems[1].
     */
    public void clearText(final View view){
    	
    	int position = (Integer) view.getTag();
 
    	switch (position) {
		case 0:
			appData.selectedTumour = null;
			break;
		case 1:
			appData.selectedLocation = null;
			break;
		case 2:
			appData.selectedTrialStatus = null;
			break;
		case 3:
			appData.selectedSponsor = null;
			break;
		}
    	
    	adapter.setItem(getResources().getStringArray(R.array.listItems)[position],position);
    	adapter.notifyDataSetChanged();
    }
    
    
    /**
     * Resets all four selections and the free-text query, then replaces the adapter's array with
     * the resource labels so every row shows its default text again.
     */
    public void clearAll(final View view){
    	
    	appData.selectedLocation = null;
    	appData.selectedTrialStatus = null;
    	appData.selectedTumour = null;
    	appData.selectedSponsor = null;
    	appData.searchText = null;
  
    	searchText.setText("");
    	
    	adapter.setItems(getResources().getStringArray(R.array.listItems));
    	adapter.notifyDataSetChanged();
    }
    
    
    /**
     * An empty text box leaves appData.searchText as it was, so an earlier query still applies
     * until clearAll or cancelButtonPressed sets it to null. A positive count from searchTrials
     * opens SearchResulltActivity; zero or less shows the no-results alert.
     */
    public void searchContent(final View view){
    	
    	if(searchText.getText().toString().length() != 0)
    		appData.searchText = searchText.getText().toString();
    	
    	int searchCount = appData.searchTrials();
    	
    	if(searchCount > 0){
    		
    		Intent intent = new Intent(ClinTrialReferActivity.this,SearchResulltActivity.class);
        	startActivity(intent);
    	}
    	
    	else{
    		
    		AlertDialog.Builder builder = new AlertDialog.Builder(ClinTrialReferActivity.this);
        	
            builder.setMessage("Sorry no results found for this search. Please try another search")
        			
        			.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
        	               public void onClick(DialogInterface dialog, final int id) {
        	                    dialog.cancel();
        	               }
        		   });
            
            AlertDialog dialog = builder.create();
            
            dialog.show();
    	}
    }
    
    
    /**
     * Clears only the free-text query; the four row selections stay as they are.
     */
    public void cancelButtonPressed(final View view){
    	
    	searchText.setText("");
    	appData.searchText = null;
    }
    
    
    public void showInfo(final View view){
    	
    	Intent intent = new Intent(ClinTrialReferActivity.this,InfoActivity.class);
    	startActivity(intent);
    }
    
	/** This method handles the response of the http request
	 */
	@Override
	public void backgroundActivityComp(final String response,
			final HttpRequestType completedRequestType) {

		// The code comes from ApplicationData rather than from the response string; a null code
		// leaves the dialog dismissal as the only effect.
		HTTPResponseCode responseCode = appData.getResponseCode();
		AppDebugLog.println("completedRequestType & responseCode In backgroundActivityComp : "+completedRequestType +" : "+ responseCode);
		
		// Called before any branching, so every reply, error or not, ends the current loading
		// dialog.
		cancelProgressDialog();
		
		AppDebugLog.println("responseCode : "+responseCode);
		
		if (responseCode != null) {

			if (responseCode == HTTPResponseCode.NetworkError) {

				appData.showUserAlert(
						this,
						getString(R.string.alert_title_message),
						getString(R.string.alert_body_network_error),null);
				
			}else if(responseCode == HTTPResponseCode.ServerError){
				
				appData.showUserAlert(
						this,
						getString(R.string.alert_title_message),
						getString(R.string.alert_body_server_error),null);
			} 
			
			else {

				// Success leads to a data update only for a registration reply; a Success for the
				// data request itself ends here. AlreadyRegistered first marks the device
				// registered with GCMRegistrar and then also requests the data update.
				switch (responseCode) {

				case Success:
					if (completedRequestType == HttpRequestType.RegisterRequest) {
						checkForDataUpdate();
					}
					break;
				case AlreadyRegistered:
					GCMRegistrar.setRegisteredOnServer(MIVOVIO.getAppContext(),true);
					checkForDataUpdate();
					break;
				default:
					break;
				}
				
				
			}
		}
	}

	@Override
	public void timeOut() {

	}

	@Override
	public void codeError(final int code) {

	}

	@Override
	public void percentageDownloadCompleted(final int percentage,final Object record) {

	}

	/**
	 * The dialog cannot be cancelled by the user. It stays up until cancelProgressDialog runs from
	 * backgroundActivityComp, the registration receiver or a "-1" token.
	 */
	private void showProgressDialog(final String title, final String msg) {

		if (pdialog == null) {
			pdialog = ProgressDialog.show(this, title, msg);
			pdialog.setCancelable(false);
		}
	}

	private void cancelProgressDialog() {

		if (pdialog != null) {
			pdialog.dismiss();
			pdialog = null;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Any analytics exception is logged and swallowed, so it cannot stop the activity from
		// starting.
		try {
			GoogleAnalytics.getInstance(appData.getApplicationContext())
					.reportActivityStart(this);
		} catch (Exception e) {
			Log.e("Exception.......", e.toString());
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// Both calls share one try block. If reportActivityStop throws, unregisterReceiver is
		// skipped and the exception is only logged.
		try {
			GoogleAnalytics.getInstance(appData.getApplicationContext())
					.reportActivityStop(this);
			unregisterReceiver(mHandleMessageReceiver);
		} catch (Exception e) {
			Log.e("Exception.......", e.toString());
		}
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		// On a first launch processPushRegistration has registered it already; a second
		// registration would deliver each broadcast twice.
		if (!isMHandleMessageReceiverRegistred)
			LocalBroadcastManager.getInstance(this).registerReceiver(
					mHandleMessageReceiver,
					new IntentFilter("registrationComplete"));
		
		isMHandleMessageReceiverRegistred = true;
	}

	@Override
	protected void onPause() {
		
		AppDebugLog.println("In onPause : " + isMHandleMessageReceiverRegistred);
		
		// Guards against unregistering twice, because onResume or processPushRegistration can
		// have registered it.
		if (isMHandleMessageReceiverRegistred){
			
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mHandleMessageReceiver);
			isMHandleMessageReceiverRegistred = false;
		}
		super.onPause();
	}	

	/**
	 * Uses "0" as the version when the extra-info preferences hold no "dbversion" yet.
	 */
	private void checkForDataUpdate() {

		SharedPreferences pref = getSharedPreferences(
				AppConstant.PREFRENCE_EXTRA_INFO, Context.MODE_PRIVATE);
		
		String version = pref.getString("dbversion", "0");
		
		sendDieseRequest(version);
	}

	private void sendDieseRequest(final String version){
		// Builds the request URL from the stored version, the current token and device type "1".
		String requestURL = String.format("https://trials.example/index.php?option=com_nsw&view=process&task=getdatanew&version=%s&token=%s&devicetype=%s", version,appData.getGCMTokenId(),"1");
		AppDebugLog.println("version in request : " + version);
		AppDebugLog.println("requestURL in sendDieseRequest : "+requestURL);
		// Sent as a DiseaseLocationRequest, and the diseases list from ApplicationData is handed
		// to the task. Its reply returns to backgroundActivityComp.
		RequestTask requesttask = new RequestTask(requestURL,HttpRequestType.DiseaseLocationRequest,ApplicationData.getSharedInstance().getDiseases());
		requesttask.delegate = this;
		requesttask.execute(requestURL);
		
		// Shown after execute. When registerforGCM already opened a dialog on the direct path,
		// this call does nothing, because showProgressDialog keeps an existing dialog.
		showProgressDialog(getResources().getString(R.string.alert_title_loading),getResources().getString(R.string.alert_body_wait));
	}
	
	
	/**
	 * Opens the loading dialog first, then branches. A stored token of "-1" (logged as not
	 * available) starts push registration; any other token goes straight to the data update.
	 */
	private void registerforGCM(){
		
		showProgressDialog(getResources().getString(R.string.alert_title_loading), getResources().getString(R.string.alert_body_wait));
		
		if (appData.getGCMTokenId().equalsIgnoreCase("-1")) {

			AppDebugLog.println("Token not available");
			processPushRegistration();
		} else {
			checkForDataUpdate();
		}
	}
	
	private void sendRegistrationRequest(final String deviceToken) {
		
		// A token of "-1" only closes the dialog, so neither the registration request nor the data
		// update is sent.
		if("-1".equals(deviceToken)){
			
			cancelProgressDialog();
			
		}else{
			
			// Any other token is sent with device type "1" as a RegisterRequest. A Success or
			// AlreadyRegistered reply leads to checkForDataUpdate.
			String requestURL = String.format("http://trials.example/index.php?option=com_clintrialdata&view=sendnotification&task=sendnotification.registerDevice&token=%s&devicetype=",deviceToken) + "1";
			
			RequestTask requesttask = new RequestTask(requestURL,HttpRequestType.RegisterRequest, null);
			requesttask.delegate = this;
			requesttask.execute(requestURL);

			AppDebugLog.println("requestURL In sendRegistrationRequest : "+ requestURL);
		}
	}
	
	private void processPushRegistration() {

		if (checkPlayServices()) {
			
			// The flag is set and the receiver registered before the service starts, so the
			// receiver is listening when the completion broadcast is sent. The flag also stops
			// onResume from registering it a second time.
			isMHandleMessageReceiverRegistred = true;
			
			LocalBroadcastManager.getInstance(this).registerReceiver(
					mHandleMessageReceiver,
					new IntentFilter("registrationComplete"));
			
			Intent intent = new Intent(this, RegistrationIntentService.class);
			startService(intent);
			
		} else {
			// Without usable Play services, push registration is skipped and data is requested
			// directly.
			checkForDataUpdate();
		}
	}
	
	/**
	 * Returns true only when Play services report SUCCESS. For a user-recoverable error it also
	 * shows the platform's resolution dialog with request code PLAY_SERVICES_RESOLUTION_REQUEST.
	 */
	private boolean checkPlayServices() {
		
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);

		boolean isRegister = true;
		
		if (resultCode != ConnectionResult.SUCCESS) {

			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
				
			} else {
				
				AppDebugLog.println("This device is not supported.");
			}
			isRegister = false;
		}
		return isRegister;
	}
	
	/**
	 * Backs the filter rows with a mutable String array. setItem replaces one label in place and
	 * setItems swaps the whole array; callers then call notifyDataSetChanged themselves.
	 */
	private class ListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		String[] items;

		public ListAdapter(final Context context) {

			mInflater = LayoutInflater.from(context);

			// Indices start at 0 here, one less than the list positions that include the header.
			items = getResources().getStringArray(R.array.listItems);
		}

		@Override
		public int getCount() {
			
			return items.length;
		}
		
		@Override
		public Object getItem(final int position) {
			
			return items[position];
		}
		
		public void setItems(final String[] str){
			
			items = str;
		}
		
		/**
		 * index must lie between 0 and items.length - 1, or the array write throws.
		 */
		public void setItem(final String str,final int index){
			
			items[index] = str;
		}

		@Override
		public long getItemId(final int position) {
			
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {

			cellHolder holder;

			// The holder is kept in the view's tag, so findViewById runs only when a row is first
			// inflated.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.cell_mainlist, null);

				holder = new cellHolder();

				holder.item = (TextView) convertView.findViewById(R.id.itemText);
				holder.closeImage = (ImageView) convertView.findViewById(R.id.closeButton);
				
				convertView.setTag(holder);
			}
			else {
				holder = (cellHolder) convertView.getTag();
			}
			
			holder.item.setText(items[position]);
			// The close image's tag carries this adapter index, which clearText reads to know
			// which selection to reset.
			holder.closeImage.setTag(position);
			
			return convertView;
		}

		private class cellHolder {

			TextView item;
			ImageView closeImage;
		}
	}
}
