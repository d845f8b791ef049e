/*
 * Lists the trials held in the shared ApplicationData search result, sorted by short title without
 * regard to case, with the count added to the heading and a footer row that cannot be selected.
 * onCreate fixes the screen orientation by screen size, binds the list through an inner adapter
 * that reuses row views, and opens SearchResultDetailsActivity with the tapped row's position.
 * onStart and onStop report the activity to Google Analytics.
 */
package com.mivovio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovio.data.ApplicationData;
import com.mivovio.data.Diseas;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.nortevia.mivovio.MIVOVIO;
import com.nortevia.mivovio.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SearchResulltActivity extends Activity {

	ArrayList<Diseas> searchResult;
	ListView listView;
	View footerView;
	boolean isTablet;
	searchListAdapter adapter;
	TextView searchTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_resullt);
		// The tablet flag is kept because onConfigurationChanged checks it again.
		isTablet = ApplicationData.isXLargeScreen(MIVOVIO.getAppContext());

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.cell_footer, null);

		if (isTablet) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		searchResult = ApplicationData.getSharedInstance().getsearchResult();
		// Collections.sort reorders the list object that getsearchResult returned, so the
		// positions sent from the click handler index this sorted order.
		Collections.sort(searchResult, new trialsSortBasedOnShortTitle());
		listView = (ListView) findViewById(R.id.searchResult);
		searchTitle = (TextView) findViewById(R.id.Title);
		// append keeps the layout's existing heading text; with 5 results it adds " 5 Trials".
		searchTitle.append(" " + searchResult.size() + " Trials");
		// Passing false for isSelectable keeps the footer from being chosen as an item.
		listView.addFooterView(footerView, null, false);
		adapter = new searchListAdapter(SearchResulltActivity.this,
				searchResult);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The footer sits at position == searchResult.size()
				if (position != searchResult.size()) {

					Intent detailsIntent = new Intent(
							SearchResulltActivity.this,
							SearchResultDetailsActivity.class);
					// With no header view, rows 0 to size-1 map directly to indexes in
					// searchResult.
					detailsIntent.putExtra("position", position);

					SearchResulltActivity.this.startActivity(detailsIntent);

				}

			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only tablets request the sensor orientation again; phones keep the portrait lock set in
		// onCreate.
		if (isTablet) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Any analytics failure is logged and swallowed, so onStart still finishes normally.
		try {
			GoogleAnalytics.getInstance(MIVOVIO.getAppContext())
					.reportActivityStart(this);
		} catch (Exception e) {
			Log.e("Exception.......", e.toString());
		}

	}

	@Override
	public void onStop() {
		super.onStop();

		// This mirrors onStart, so the stop report is also logged and swallowed if it fails.
		try {
			GoogleAnalytics.getInstance(MIVOVIO.getAppContext())
					.reportActivityStop(this);
		} catch (Exception e) {
			Log.e("Exception.......", e.toString());
		}
	}

	public class trialsSortBasedOnShortTitle implements Comparator<Diseas> {
		@Override
		public int compare(Diseas d1, Diseas d2) {
			// compareToIgnoreCase places "alpha" before "Beta", where a plain compareTo would
			// place it after.
			return d1.getshortTitle().compareToIgnoreCase(d2.getshortTitle());
		}
	}

	private class searchListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		ArrayList<Diseas> diseases;
		private static final int TYPE_ITEM = 0;
		private static final int TYPE_ITEM_Last = 1;

		public searchListAdapter(Context context, ArrayList<Diseas> diseases) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			this.diseases = diseases;

		}

		@Override
		public int getCount() {

			return diseases.size();
		}

		@Override
		public Object getItem(int position) {

			return diseases.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id, which matches the index the click handler uses.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			cellHolder holder;
			// A null convertView means there is no recycled row, so a new row is inflated and its
			// text views are stored in a holder tag. A recycled row reuses its holder and skips
			// the findViewById lookups.
			if (convertView == null) {
				holder = new cellHolder();
				convertView = mInflater.inflate(R.layout.cell_search_result,
						null);
				holder.shortTitle = (TextView) convertView
						.findViewById(R.id.shortTitle);
				holder.Title = (TextView) convertView.findViewById(R.id.Title);
				convertView.setTag(holder);
			} else {
				holder = (cellHolder) convertView.getTag();
			}

			Diseas disease = diseases.get(position);

			holder.shortTitle.setText(disease.getshortTitle());
			holder.Title.setText(disease.getTitle());

			return convertView;
		}

		private class cellHolder {
			TextView shortTitle, Title, footerText;
		}
	}
}
