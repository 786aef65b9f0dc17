/*
 * Lists events in an expandable list, grouped under formatted start-date headings, with every
 * group expanded. loadData asks the database for the start dates, optionally limited to a
 * category, and then for the events on each date. addEventItem files each event under its heading
 * in headerMap and headerList, and the adapter reads headerList by position. Tapping an event
 * opens EventDetailActivity with its id. The filter button starts EventFilterActivity for a
 * result, and a RESULT_OK reply reloads the groups with the chosen category, refreshes the adapter
 * and expands everything again.
 */
package com.rennetix.hitchin.Event;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.rennetix.hitchin.MainActivity;
import com.rennetix.hitchin.R;
import com.rennetix.hitchin.model.DatabaseHandler;
import com.rennetix.hitchin.model.Event;
import com.rennetix.hitchin.model.Offer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

@SuppressLint("NewApi")
public class EventFragment extends Fragment {

	private ExpandableListView myList;
	private EventListAdapter listAdapter;
	/**
	 * Keyed by the formatted date heading. Insertion order keeps groups in the order they are
	 * added, and headerList holds the same groups by position for the adapter.
	 */
	private LinkedHashMap<String, EventHeaderInfo> headerMap = new LinkedHashMap<String, EventHeaderInfo>();
	private ArrayList<EventHeaderInfo> headerList = new ArrayList<EventHeaderInfo>();
	private ArrayList<Offer> offersList;
	/**
	 * Last category returned by the filter screen; it starts empty, while the first load passes
	 * null.
	 */
	private String categoryFilter = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_event, container,
				false);
		getActivity().setTitle(R.string.title_activity_event);

		// Wrapper that forwards only setIcon(Drawable), setDisplayOptions(int) and
		// setCustomView(View, LayoutParams) to the shared MainActivity.actionBar; every other
		// method does nothing or returns null, false or 0.
		final ActionBar actionBar = new ActionBar() {

			@Override
			public void show() {
			}

			@Override
			public void setTitle(int resId) {
			}

			@Override
			public void setTitle(CharSequence title) {
			}

			@Override
			public void setSubtitle(int resId) {
			}

			@Override
			public void setSubtitle(CharSequence subtitle) {
			}

			@Override
			public void setSelectedNavigationItem(int position) {
			}

			@Override
			public void setNavigationMode(int mode) {
			}

			@Override
			public void setLogo(Drawable logo) {
			}

			@Override
			public void setLogo(int resId) {
			}

			@Override
			public void setListNavigationCallbacks(SpinnerAdapter adapter,
					OnNavigationListener callback) {
			}

			@Override
			public void setIcon(Drawable icon) {
				MainActivity.actionBar.setIcon(icon);
			}

			@Override
			public void setIcon(int resId) {
			}

			@Override
			public void setDisplayUseLogoEnabled(boolean useLogo) {
			}

			@Override
			public void setDisplayShowTitleEnabled(boolean showTitle) {
			}

			@Override
			public void setDisplayShowHomeEnabled(boolean showHome) {
			}

			@Override
			public void setDisplayShowCustomEnabled(boolean showCustom) {
			}

			@Override
			public void setDisplayOptions(int options, int mask) {
			}

			@Override
			public void setDisplayOptions(int options) {
				MainActivity.actionBar.setDisplayOptions(options);
			}

			@Override
			public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
			}

			@Override
			public void setCustomView(View view, LayoutParams layoutParams) {
				MainActivity.actionBar.setCustomView(view, layoutParams);
			}

			@Override
			public void setCustomView(int resId) {
			}

			@Override
			public void setCustomView(View view) {
			}

			@Override
			public void setBackgroundDrawable(Drawable d) {
			}

			@Override
			public void selectTab(Tab tab) {
			}

			@Override
			public void removeTabAt(int position) {
			}

			@Override
			public void removeTab(Tab tab) {
			}

			@Override
			public void removeOnMenuVisibilityListener(
					OnMenuVisibilityListener listener) {
			}

			@Override
			public void removeAllTabs() {
			}

			@Override
			public Tab newTab() {
				return null;
			}

			@Override
			public boolean isShowing() {
				return false;
			}

			@Override
			public void hide() {
			}

			@Override
			public CharSequence getTitle() {
				return null;
			}

			@Override
			public int getTabCount() {
				return 0;
			}

			@Override
			public Tab getTabAt(int index) {
				return null;
			}

			@Override
			public CharSequence getSubtitle() {
				return null;
			}

			@Override
			public Tab getSelectedTab() {
				return null;
			}

			@Override
			public int getSelectedNavigationIndex() {
				return 0;
			}

			@Override
			public int getNavigationMode() {
				return 0;
			}

			@Override
			public int getNavigationItemCount() {
				return 0;
			}

			@Override
			public int getHeight() {
				return 0;
			}

			@Override
			public int getDisplayOptions() {
				return 0;
			}

			@Override
			public View getCustomView() {
				return null;
			}

			@Override
			public void addTab(Tab tab, int position, boolean setSelected) {
			}

			@Override
			public void addTab(Tab tab, int position) {
			}

			@Override
			public void addTab(Tab tab, boolean setSelected) {
			}

			@Override
			public void addTab(Tab tab) {
			}

			@Override
			public void addOnMenuVisibilityListener(
					OnMenuVisibilityListener callback) {
			}
		};

		actionBar.setIcon(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));

		// The single-argument form replaces all flags, leaving only the custom view visible in the
		// bar.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// Inflated against the container for its layout params but not attached; setCustomView
		// places it in the bar.
		View v = inflater.inflate(R.layout.topbar, container, false);

		TextView titleBar = (TextView) v.findViewById(R.id.titleBar);
		titleBar.setText(R.string.title_activity_event);

		Button btnMenu = (Button) v.findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.backToMenu();
			}
		});
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		actionBar.setCustomView(v, params);

		// Load data
		loadData(null);

		// Add data list to list
		myList = (ExpandableListView) rootView.findViewById(R.id.myList);
		// Groups are built before the adapter is created, because the adapter receives headerList
		// as it stands and expandAll reads its group count.
		listAdapter = new EventListAdapter(getActivity().getApplicationContext(),
				headerList);
		myList.setAdapter(listAdapter);
		// Groups start expanded so every event is visible without tapping its date heading.
		expandAll();

		myList.setOnChildClickListener(myListItemClicked);
		myList.setOnGroupClickListener(myListGroupClicked);

		Button btnFilter = (Button) rootView
				.findViewById(R.id.buttonEventFilter);
		btnFilter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity().getApplicationContext(),
						EventFilterActivity.class);
				// Started from the fragment rather than the activity, so the reply with GET_CODE
				// comes back to this fragment's onActivityResult.
				startActivityForResult(intent, EventFilterActivity.GET_CODE);
			}
		});

		return rootView;
	}

	/**
	 * Rebuilds all groups from scratch. The map is replaced and headerList is cleared in place, so
	 * results from an earlier filter never mix into the new one.
	 */
	private void loadData(String category) {
		DatabaseHandler db = new DatabaseHandler(getActivity()
				.getApplicationContext());
		// Yields one heading per returned date string; the events for each date are fetched with
		// the same category, so groups and children share one filter.
		ArrayList<String> dateList = db.getStartDateOfEvent(category);
		headerMap = new LinkedHashMap<String, EventHeaderInfo>();
		headerList.clear();
		for (String row : dateList) {
			for (Event event : db.getEventsByStartDate(row, category)) {
				// The heading is the formatted date, so the map key and the group label are the
				// same text.
				addEventItem(getDate(row), event.id, event.name,
						event.synopsis);
			}
		}
	}

	/**
	 * Expands groups 0 to count-1 using the adapter's current count, so it must run after the
	 * adapter holds the latest headerList.
	 */
	private void expandAll() {
		int count = listAdapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			myList.expandGroup(i);
		}
	}

	/**
	 * Counterpart to expandAll that closes each group by index.
	 */
	private void collapseAll() {
		int count = listAdapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			myList.collapseGroup(i);
		}
	}

	private ExpandableListView.OnChildClickListener myListItemClicked = new ExpandableListView.OnChildClickListener() {
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Positions index headerList and itemList directly, which match the order the adapter
			// was given.
			EventHeaderInfo headerInfo = headerList.get(groupPosition);
			EventDetailInfo detailInfo = headerInfo.itemList.get(childPosition);

			Intent intent = new Intent();
			intent.setClass(getActivity().getApplicationContext(),
					EventDetailActivity.class);
			intent.putExtra("eventID", detailInfo.eventID);
			startActivity(intent);
			// Returning false leaves the click unconsumed by this listener after the detail screen
			// is started.
			return false;
		}
	};

	private ExpandableListView.OnGroupClickListener myListGroupClicked = new ExpandableListView.OnGroupClickListener() {
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Returning false lets the list perform its default expand or collapse when a date
			// heading is tapped.
			return false;
		}
	};

	/**
	 * Turns a yyyy-MM-dd string into a heading in the default locale: full weekday name, a comma,
	 * two-digit day, full month name and four-digit year.
	 */
	private String getDate(String timeStamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		SimpleDateFormat newSdf = new SimpleDateFormat("EEEE, dd MMMM yyyy",
				Locale.getDefault());
		String newFormat = null;
		Date testDate = null;
		try {
			testDate = sdf.parse(timeStamp);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		newFormat = newSdf.format(testDate);
		return newFormat;
	}

	/**
	 * Adds a child under the group for this heading. The group is created and appended the first
	 * time the heading is seen, so group order follows first appearance. Returns the group's index
	 * in headerList.
	 */
	private int addEventItem(String heading, Integer eventID,
			String name, String synopsis) {
		EventHeaderInfo headerInfo = headerMap.get(heading);
		// A fresh list is used only for a new group; an existing group keeps appending to its own
		// itemList.
		ArrayList<EventDetailInfo> itemList = new ArrayList<EventDetailInfo>();

		if (headerInfo == null) {
			headerInfo = new EventHeaderInfo();
			headerInfo.name = heading;
			headerMap.put(heading, headerInfo);
			headerList.add(headerInfo);
		} else {
			itemList = headerInfo.itemList;
		}

		EventDetailInfo detailInfo = new EventDetailInfo();
		detailInfo.eventID = eventID;

		detailInfo.name = name;
		detailInfo.synopsis = synopsis;

		itemList.add(detailInfo);
		headerInfo.itemList = itemList;
		// For example, two events on the first date and one on the second give groups 0 and 1 with
		// two and one children, and the three calls return 0, 0 and 1. indexOf scans headerList
		// linearly.
		return headerList.indexOf(headerInfo);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case EventFilterActivity.GET_CODE:
			if (resultCode == Activity.RESULT_OK) {
				// Only RESULT_OK carries a category to apply, and it is kept in categoryFilter.
				categoryFilter = data.getExtras().getString("category");

				// loadData refills the same headerList the adapter already holds; updateDataset is
				// then handed it so the list redraws, and expandAll follows so the new groups
				// open.
				loadData(categoryFilter);
				listAdapter.updateDataset(headerList);
				expandAll();
			}
			break;
		}
	}
}
