/*
 * Shows the contact details of one location, chosen by the "location" intent extra and matched
 * case-insensitively against ApplicationData's location list. A fixed five-row list shows the
 * name, contact name, email, phone and web URL, each with its own icon. Tapping the email, phone
 * or URL row opens a mail chooser, places a call or views the URL. A separate email button sends
 * an HTML body built by ApplicationData.getEmailBody, and an empty location list finishes the
 * activity at once.
 */
package com.mivovio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovio.data.ApplicationData;
import com.mivovio.data.Location;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.nortevia.mivovio.MIVOVIO;
import com.nortevia.mivovio.AppDebugLog;
import com.nortevia.mivovio.R;

import java.util.ArrayList;

public class LocationDetailsActivity extends Activity {

	boolean isTablet;
	private ArrayList<Location> locationList;
	private ListView listView;
	private Location location;
	private String locationName = null;
	private locationDetailsListAdapter adapter;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_details);
        
        isTablet = ApplicationData.isXLargeScreen(MIVOVIO.getAppContext());
        
        if(isTablet)
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        else
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        Intent intent = getIntent();

		// Without the extra, locationName stays null, and equalsIgnoreCase(null) returns false, so
		// no location matches.
		if (intent.hasExtra("location")) {
			
			locationName = intent.getStringExtra("location");
		}
		
		locationList = ApplicationData.getSharedInstance().getLocations();
		
		// The return is needed because finish does not stop the rest of onCreate from running.
		if(locationList.size() == 0) {
			this.finish();
			return;
		}
		
		else{
			
			// The loop does not break, so when several names match, the last match is kept.
			for (Location location : locationList) {
				
				if(location.getlocationName().equalsIgnoreCase(locationName))
					this.location = location;
			}
		}
		
		AppDebugLog.println("Location in onCreate........"+location.getlocationName());
		
		listView = (ListView)findViewById(R.id.locationDetails);
		
		adapter = new locationDetailsListAdapter(this, location);
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    
				// Positions line up with the adapter's fixed rows: 2 is email, 3 is phone and 4 is
				// the web URL. Taps on rows 0 and 1 do nothing.
				switch (position) {
				case 2:

					Intent i = new Intent(Intent.ACTION_SEND);
					
					// EXTRA_EMAIL takes a String array of recipients. The "message/rfc822" type
					// limits the chooser to apps that handle mail.
					i.putExtra(Intent.EXTRA_EMAIL, new String[]{location.getcontactEmail()});
					i.putExtra(Intent.EXTRA_SUBJECT, "");
					i.putExtra(Intent.EXTRA_CC, "");
					i.putExtra(Intent.EXTRA_TEXT,"");
					i.setType("message/rfc822");
					
					startActivity(Intent.createChooser(i, "Send Mail"));
					
					break;
				case 3:

					// ACTION_CALL places the call directly instead of opening the dialer, which
					// the platform allows only with the CALL_PHONE permission.
					Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + location.getcontactPhone()));
					startActivity(phoneIntent);
					
					break;
				case 4:

					String url = location.getcontactURL();
					
					// A null or empty URL returns without starting anything.
					if(url == null || url.length() == 0)
						return;
					
					Uri uri = Uri.parse(url);
					
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					break;
				}
    		}
    	});
    }
    
    
    /**
     * Unlike the email row, this leaves the recipients empty for the user to fill in. The body is
     * getEmailBody(location, 1) turned into styled text by Html.fromHtml.
     */
    public void emailButtonPressed(View view){
    	
    	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    	
    	emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[]{});
    	emailIntent.putExtra(Intent.EXTRA_SUBJECT,"");
    	emailIntent.putExtra(Intent.EXTRA_CC,"");
		emailIntent.putExtra(Intent.EXTRA_TEXT,Html.fromHtml(ApplicationData.getSharedInstance().getEmailBody(this.location,1)));
		emailIntent.setType("message/rfc822");
		
		startActivity(Intent.createChooser(emailIntent, "Send Mail"));
    }
    
    @Override
	public void onStart() {
		super.onStart();
		try {
			GoogleAnalytics.getInstance(MIVOVIO.getAppContext()).reportActivityStart(this);
		} catch (Exception e) {
			Log.e("Exception.......", e.toString());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			GoogleAnalytics.getInstance(MIVOVIO.getAppContext()).reportActivityStop(this);
		} catch (Exception e) {
			Log.e("Exception.......", e.toString());
		}
	}
	
	/**
	 * Shows exactly five rows for the one Location it was given; getItem returns null because
	 * getView reads the fields straight from that Location.
	 */
	private class locationDetailsListAdapter extends BaseAdapter{
		
		private LayoutInflater mInflater;
		Location location;
		
		public locationDetailsListAdapter(final Context context,Location location){
			
			mInflater = LayoutInflater.from(context);
			this.location = location;
		}
		
		@Override
		public int getCount() {
			
			return 5;
		}
		
		@Override
		public int getViewTypeCount(){
			
			// Every row has its own view type equal to its position (0 to 4), so a recycled
			// convertView was last used for the same row.
			return 5;
		}
		
		@Override
		public int getItemViewType(final int position){
			
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			int type = getItemViewType(position);
			
			cellHolder holder; 
			
			if (convertView == null) {
				
				convertView = mInflater.inflate(R.layout.cell_location_details, null);
				
				holder = new cellHolder();
				
				holder.textView1 = (TextView) convertView.findViewById(R.id.propertyName);
				holder.textView2 = (TextView) convertView.findViewById(R.id.propertyValue);
			
				holder.imageView = (ImageView) convertView.findViewById(R.id.propertyImage);
				
				convertView.setTag(holder);
			}
			else {
				holder = (cellHolder) convertView.getTag();
			}
			
			// The label and value are picked by row type: 0 name, 1 contact name, 2 email, 3
			// phone, 4 web URL.
			String str = null;
			
			switch (type) {
			
			case 0:

				holder.textView1.setText("Location:");
				str = location.getlocationName();
				break;
			case 1:
				
				holder.textView1.setText("Contact Name:");
				str = location.getcontactName();
				break;
			case 2:
				
				holder.textView1.setText("Contact Email:");
				str = location.getcontactEmail();
				break;
			case 3:
				
				holder.textView1.setText("Contact Telephone:");
				str = location.getcontactPhone();
				break;
			case 4:
				
				holder.textView1.setText("Web URL:");
				str =location.getcontactURL();
				break;
			}
			
			// A null value skips setting textView2, leaving whatever text the view already had. An
			// empty string shows "N/A".
			if(str != null) {
				if(str.length() != 0)
					holder.textView2.setText(str);
				else
					holder.textView2.setText("N/A");
			}
				
			// Picks the icon by the same row type as the label above.
			switch (type) {
			
			case 0:
				holder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.location_icon));
				break;
			case 1:
				holder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.contact_name_icon));
				break;
			case 2:
				holder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.mail_icon));
				break;
			case 3:

				holder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.phone_icon));
				break;
			case 4:
				
				holder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.address));
				break;
			}
			
			return convertView;
		}
		
		private class cellHolder {

			TextView textView1;
			TextView textView2;
			ImageView imageView;
		}
	}
}
