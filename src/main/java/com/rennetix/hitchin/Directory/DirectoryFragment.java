/*
 * Shows the directory's categories and, once the user types in the search box, switches the same
 * ListView to a name-filterable list of all directory entries. onCreateView wires it all: a stub
 * ActionBar passes three calls to MainActivity's bar to install a custom top bar, the cancel
 * button restores the category list, and a TextWatcher swaps adapters before each filter pass.
 * listType records which adapter is showing and decides what a row click opens: an entry's detail
 * screen, a category's subcategory screen, or, for a category with no subcategories, its entries
 * directly.
 */
package com.rennetix.hitchin.Directory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.rennetix.hitchin.MainActivity;
import com.rennetix.hitchin.R;
import com.rennetix.hitchin.model.DatabaseHandler;
import com.rennetix.hitchin.model.Directory;
import com.rennetix.hitchin.model.DirectoryIsolate;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class DirectoryFragment extends Fragment {

	private View rootView;

	private EditText editTextDirectorySearchText;
	private ArrayList<DirectoryIsolate> categories;
	private ListView listViewDirectoryList;
	private DirectoryListViewAdapter myAdapter;
	protected DirectoryItemsAdapter itemsAdapter;
	/**
	 * Values for listType; the click handler treats every value other than DIRECTORY as the
	 * category list.
	 */
	public final int CATEGORY = 0, SUBCATEGORY = 1, DIRECTORY = 2;
	/**
	 * Starts as CATEGORY to match myAdapter, which is installed first; the search watcher sets
	 * DIRECTORY and the cancel button restores CATEGORY.
	 */
	private int listType = CATEGORY;
	/**
	 * Shared with itemsAdapter after updateDataset, and the adapter filters this same list in
	 * place. That keeps directories.get(position) in the click handler pointing at the visible
	 * row.
	 */
	protected ArrayList<Directory> directories = new ArrayList<Directory>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_directory, container,
				false);
		getActivity().setTitle(R.string.title_activity_directory);

		// Only setIcon(Drawable), setDisplayOptions(int) and setCustomView(View, LayoutParams) do
		// anything here, each forwarding to MainActivity.actionBar; every other member is a no-op
		// or returns null, 0 or false. The three calls made on it below use exactly those
		// overloads.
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
				MainActivity.actionBar.setCustomView(view, layoutParams);
			}

			@Override
			public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
			}

			@Override
			public void setDisplayOptions(int options, int mask) {
			}

			@Override
			public void setDisplayOptions(int options) {
				MainActivity.actionBar.setDisplayOptions(options);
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
				MainActivity.actionBar.setIcon(icon);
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
		// Fully transparent, so the icon slot shows nothing.
		actionBar.setIcon(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));
		// The one-argument form replaces all display options, leaving only the custom view on; the
		// top bar layout shows the title instead.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View v = inflater.inflate(R.layout.topbar, container, false);
		TextView titleBar = (TextView) v.findViewById(R.id.titleBar);
		titleBar.setText(R.string.title_activity_directory);
		Button btnMenu = (Button) v.findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.backToMenu();

			}
		});
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		actionBar.setCustomView(v, params);

		Button buttonDirectoryCancel = (Button) rootView
				.findViewById(R.id.buttonDirectoryCancel);
		buttonDirectoryCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editTextDirectorySearchText = (EditText) rootView
						.findViewById(R.id.editTextDirectorySearchText);
				// Setting the text first lets the watcher run while listType still holds its old
				// value; from the search list, its filter("") restores every entry. The lines
				// after it then bring back the category adapter whatever the watcher did.
				editTextDirectorySearchText.setText(null);
				listType = CATEGORY;
				listViewDirectoryList.setAdapter(myAdapter);
				// categories is never filtered in this class, so this re-snapshots the full
				// category list.
				myAdapter.updateDataset(categories);
			}
		});

		DatabaseHandler db = new DatabaseHandler(getActivity()
				.getApplicationContext());
		categories = db.getCategoriesOfDirectory();

		listViewDirectoryList = (ListView) rootView
				.findViewById(R.id.listViewDirectoryList);

		// Built over the still-empty list, so its filter snapshot stays empty until updateDataset
		// runs on the first search input.
		itemsAdapter = new DirectoryItemsAdapter(getActivity()
				.getApplicationContext(), directories);

		myAdapter = new DirectoryListViewAdapter(getActivity()
				.getApplicationContext(), categories);
		listViewDirectoryList.setAdapter(myAdapter);

		listViewDirectoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Both adapters share this ListView, so listType decides which list a position
				// indexes.
				if (listType == DIRECTORY) {
					Directory row = directories.get(position);
					Intent intent = new Intent();
					intent.setClass(getActivity().getApplicationContext(),
							DirectoryDetailActivity.class);
					intent.putExtra("directoryID", row.id);
					startActivity(intent);
				} else {

					// myAdapter is never filtered here, so a category position maps straight onto
					// categories.
					DirectoryIsolate row = categories.get(position);
					// Example: a category with countSubcategory 3 opens the subcategory screen;
					// one with 0 goes straight to its entries.
					if (row.countSubcategory > 0) {
						Intent intent = new Intent();
						intent.setClass(getActivity().getApplicationContext(),
								DirectorySubCategoryActivity.class);
						intent.putExtra("category", row.category);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(getActivity().getApplicationContext(),
								DirectoryItemsActivity.class);
						intent.putExtra("category", row.category);
						// An empty string is what DirectoryItemsActivity tests for when it titles
						// its screen with the category instead of a subcategory.
						intent.putExtra("subcategory", "");
						startActivity(intent);
					}
				}

			}
		});

		EditText editTextDirectorySearchText = (EditText) rootView
				.findViewById(R.id.editTextDirectorySearchText);

		editTextDirectorySearchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// beforeTextChanged for the same edit has already installed itemsAdapter with a
				// fresh snapshot, so this filters every loaded entry. Example: typing "ba" keeps
				// the entries whose lowercased name contains "ba".
				itemsAdapter.filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				// Switch from the category list to the full directory list on first search input
				if (listType != DIRECTORY) {
					// Runs for the first edit while the category list shows, including the first
					// edit after a cancel, so each switch queries the database again.
					DatabaseHandler db = new DatabaseHandler(getActivity()
							.getApplicationContext());

					// No selection is passed here, where DirectoryItemsActivity passes its
					// category and subcategory.
					directories = db.getDirectories(null, null, null, null,
							"name", null);
					listViewDirectoryList.setAdapter(itemsAdapter);
					// Must follow the assignment above: updateDataset snapshots the list it
					// receives, and onTextChanged filters against that snapshot right after.
					itemsAdapter.updateDataset(directories);
					// Set last, so later keystrokes skip this block until cancel resets it.
					listType = DIRECTORY;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		return rootView;
	}

}
