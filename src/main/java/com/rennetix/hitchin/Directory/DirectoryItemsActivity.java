/*
 * Lists the directory entries for the category and subcategory named in the launching intent, lets
 * the user narrow them by name, and opens the detail screen for a tapped entry. onCreate does
 * everything in order: it reads both extras, titles the screen and a custom top bar from them,
 * queries the entries, and binds a DirectoryItemsAdapter whose in-place filtering keeps the click
 * handler's positions in step with the visible rows. The top bar's button finishes the activity,
 * and the cancel button clears the search box, which refills the list through the same watcher.
 */
package com.rennetix.hitchin.Directory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.rennetix.hitchin.R;
import com.rennetix.hitchin.model.DatabaseHandler;
import com.rennetix.hitchin.model.Directory;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class DirectoryItemsActivity extends SherlockActivity {
	private String categoryName = "";
	private String subcategoryName;
	private ListView listViewDirectoryItemsList;
	private DirectoryItemsAdapter myAdapter;
	private ArrayList<Directory> directories;
	
	private EditText editTextDirectoryItemsSearchText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory_items);

		Bundle extras = getIntent().getExtras();
		// Both extras are expected; DirectoryFragment sends an empty subcategory, not null, for a
		// category without subcategories.
		categoryName = extras.getString("category");
		subcategoryName = extras.getString("subcategory");

		// Example: category "Food" with subcategory "" gives the title "Food"; with subcategory
		// "Bakeries" the title is "Bakeries". The top bar below follows the same rule.
		if (!"".equals(subcategoryName))
			setTitle(subcategoryName);
		else {
			Toast.makeText(getApplicationContext(), "Aici!", Toast.LENGTH_SHORT)
					.show();
			setTitle(categoryName);
		}

		// Same stub as in DirectoryFragment, except that the working overloads setIcon(Drawable),
		// setDisplayOptions(int) and setCustomView(View, LayoutParams) forward to this activity's
		// getSupportActionBar(); every other member does nothing or returns null, 0 or false.
		ActionBar actionBar = new ActionBar() {
			@Override
			public View getCustomView() {
				return null;
			}

			@Override
			public int getDisplayOptions() {
				return 0;
			}

			@Override
			public int getNavigationItemCount() {
				return 0;
			}

			@Override
			public int getNavigationMode() {
				return 0;
			}

			@Override
			public int getSelectedNavigationIndex() {
				return 0;
			}

			@Override
			public Tab getSelectedTab() {
				return null;
			}

			@Override
			public CharSequence getSubtitle() {
				return null;
			}

			@Override
			public Tab getTabAt(int index) {
				return null;
			}

			@Override
			public int getTabCount() {
				return 0;
			}

			@Override
			public CharSequence getTitle() {
				return null;
			}

			@Override
			public void hide() {
			}

			@Override
			public boolean isShowing() {
				return false;
			}

			@Override
			public Tab newTab() {
				return null;
			}

			@Override
			public void removeAllTabs() {
			}

			@Override
			public void removeTab(Tab tab) {
			}

			@Override
			public void removeTabAt(int position) {
			}

			@Override
			public void selectTab(Tab tab) {
			}

			@Override
			public void setBackgroundDrawable(Drawable d) {
			}

			@Override
			public void setCustomView(View view) {
			}

			@Override
			public void setCustomView(int resId) {
			}

			@Override
			public void setCustomView(View view, LayoutParams layoutParams) {
				getSupportActionBar().setCustomView(view, layoutParams);
			}

			@Override
			public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
			}

			@Override
			public void setDisplayOptions(int options, int mask) {
			}

			@Override
			public void setDisplayOptions(int options) {
				getSupportActionBar().setDisplayOptions(options);
			}

			@Override
			public void setDisplayShowCustomEnabled(boolean showCustom) {
			}

			@Override
			public void setDisplayShowHomeEnabled(boolean showHome) {
			}

			@Override
			public void setDisplayShowTitleEnabled(boolean showTitle) {
			}

			@Override
			public void setDisplayUseLogoEnabled(boolean useLogo) {
			}

			@Override
			public void setIcon(Drawable icon) {
				getSupportActionBar().setIcon(icon);
			}

			@Override
			public void setIcon(int resId) {
			}

			@Override
			public void setListNavigationCallbacks(SpinnerAdapter adapter,
					OnNavigationListener callback) {
			}

			@Override
			public void setLogo(Drawable logo) {
			}

			@Override
			public void setLogo(int resId) {
			}

			@Override
			public void setNavigationMode(int mode) {
			}

			@Override
			public void setSelectedNavigationItem(int position) {
			}

			@Override
			public void setSubtitle(CharSequence subtitle) {
			}

			@Override
			public void setSubtitle(int resId) {
			}

			@Override
			public void setTitle(CharSequence title) {
			}

			@Override
			public void setTitle(int resId) {
			}

			@Override
			public void show() {
			}

			@Override
			public void addTab(Tab tab) {
			}

			@Override
			public void addTab(Tab tab, int position) {
			}

			@Override
			public void addTab(Tab tab, boolean setSelected) {
			}

			@Override
			public void addTab(Tab tab, int position, boolean setSelected) {
			}

			@Override
			public int getHeight() {
				return 0;
			}

			@Override
			public void addOnMenuVisibilityListener(
					OnMenuVisibilityListener listener) {
			}

			@Override
			public void removeOnMenuVisibilityListener(
					OnMenuVisibilityListener listener) {
			}
		};
		// A transparent icon and custom-only display options leave the inflated top bar as the
		// only content of the bar.
		actionBar.setIcon(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		LayoutInflater inflator = (LayoutInflater) getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With no parent, the top bar root's own layout parameters are dropped; the MATCH_PARENT
		// params passed to setCustomView size it instead.
		View v = inflator.inflate(R.layout.topbar, null);
		TextView titleBar = (TextView) v.findViewById(R.id.titleBar);
		if (!"".equals(subcategoryName))
			titleBar.setText(subcategoryName);
		else
			titleBar.setText(categoryName);
		Button btnMenu = (Button) v.findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		actionBar.setCustomView(v, params);

		// Queried once; the search box only filters this result and never reaches the database
		// again.
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		// The category's listings in the subcategory. With an empty subcategory, those that have
		// none.
		directories = db.getDirectories("category=? AND subcategory=?",
				new String[] { categoryName, subcategoryName }, null, null, "name",
				null);

		listViewDirectoryItemsList = (ListView) findViewById(R.id.listViewDirectoryItemsList);

		// The adapter keeps this same list object and snapshots its current rows for filtering.
		myAdapter = new DirectoryItemsAdapter(getApplicationContext(),
				directories);

		listViewDirectoryItemsList.setAdapter(myAdapter);

		listViewDirectoryItemsList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// directories is the list myAdapter filters in place, and updateDataset is
						// never called here, so position matches the visible row even during a
						// search.
						Directory row = directories.get(position);
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),
								DirectoryDetailActivity.class);
						intent.putExtra("directoryID", row.id);
						startActivity(intent);
					}
				});
		
		editTextDirectoryItemsSearchText = (EditText) findViewById(R.id.editTextDirectoryItemsSearchText); 
		
		editTextDirectoryItemsSearchText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each change rebuilds the visible rows from the adapter's snapshot of the query
				// result; an empty string restores all of them.
				myAdapter.filter(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
	    Button buttonDirectoryItemsCancel = (Button) findViewById(R.id.buttonDirectoryItemsCancel);
	    buttonDirectoryItemsCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// setText(null) empties the box and fires the watcher, whose filter("") brings
				// back every queried entry.
				editTextDirectoryItemsSearchText.setText(null);
			}
		});

	}

}
