/*
 * Shows the subcategories of one category, read from the local database, and lets the user open a
 * subcategory's items or search directory entries instead. One list view is shared by two
 * adapters. The first search input swaps in the directory-entry adapter, loaded from the
 * database's getDirectories query, and the cancel button clears the box and puts the subcategory
 * adapter back. The listType field records which adapter is showing, so the click handler knows
 * whether a position indexes categories or directories. The top bar is a custom view inflated from
 * a layout and handed to the support action bar.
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

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.rennetix.hitchin.R;
import com.rennetix.hitchin.model.DatabaseHandler;
import com.rennetix.hitchin.model.Directory;
import com.rennetix.hitchin.model.DirectoryIsolate;

import java.util.ArrayList;

@SuppressLint("NewApi") public
class DirectorySubCategoryActivity extends SherlockActivity
{
	/**
	 * Subcategory rows for the current category; filled once in onCreate and shown again each time
	 * cancel is pressed.
	 */
	private ArrayList<DirectoryIsolate> categories;
	private ListView listViewDirectorySubCategoryList;
	/**
	 * Kept as a field so cancel can reattach it without querying the database again.
	 */
	private DirectoryListViewAdapter myAdapter;
	/**
	 * The category from the intent, sent on to DirectoryItemsActivity with every subcategory
	 * click.
	 */
	private String categoryName;
	private EditText editTextDirectorySubCategorySearchText;
	/**
	 * Tells which adapter the list view is showing, and so how a clicked position is read. This
	 * code only ever sets SUBCATEGORY or DIRECTORY.
	 */
	private int listType;
	/**
	 * Values that listType is compared against.
	 */
	public final int CATEGORY = 0;
	public final int SUBCATEGORY = 1;
	public final int DIRECTORY = 2;
	/**
	 * Created over the still empty directories list; it gets real rows through updateDataset on
	 * the first search input.
	 */
	protected DirectoryItemsAdapter itemsAdapter;
	/**
	 * Replaced by the database result when search starts, and read by position on clicks while
	 * listType is DIRECTORY.
	 */
	protected ArrayList<Directory> directories = new ArrayList<Directory>();

	public
	DirectorySubCategoryActivity()
	{
	}

	@Override protected
	void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory_sub_category);
		
		Button buttonDirectorySubCategoryCancel = (Button)findViewById(R.id.buttonDirectorySubCategoryCancel);
		// Cancel leaves search mode and returns the list to the subcategories.
		buttonDirectorySubCategoryCancel.setOnClickListener(new View.OnClickListener()
		{
			
			@Override public
			void onClick(View v)
			{
				editTextDirectorySubCategorySearchText = (EditText)findViewById(R.id.editTextDirectorySubCategorySearchText);
				// setText notifies the search box's TextWatcher at once, so listType is reset only
				// after this call. If it were set to SUBCATEGORY first, beforeTextChanged would
				// reload the directories and switch back to DIRECTORY.
				editTextDirectorySubCategorySearchText.setText(null);
				listType = SUBCATEGORY;
				listViewDirectorySubCategoryList.setAdapter(myAdapter);
				myAdapter.updateDataset(categories);
			}
		});
		
		// The "category" extra names the category whose subcategories are listed and is also used
		// as the screen title.
		Bundle extras = getIntent().getExtras();
		String category = extras.getString("category");
		categoryName = category;
		this.setTitle(category);
		// A local ActionBar whose only forwarding methods are setIcon(Drawable),
		// setDisplayOptions(int) and setCustomView(View, LayoutParams), each passing the call to
		// getSupportActionBar(). Every other method does nothing or returns null, 0 or false, and
		// the three calls below use exactly the forwarding ones.
		ActionBar actionBar = new ActionBar() {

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
				getSupportActionBar().setIcon(icon);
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
				getSupportActionBar().setDisplayOptions(options);
			}

			@Override
			public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
			}

			@Override
			public void setCustomView(View view, LayoutParams layoutParams) {
				getSupportActionBar().setCustomView(view, layoutParams);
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
					OnMenuVisibilityListener listener) {
			}
		}; 
		// A transparent drawable leaves the icon area blank.
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		
		// The single-argument form replaces all display flags, so only the custom view is enabled
		// and the default title and home are off. The title is drawn by the inflated topbar
		// instead.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			
		LayoutInflater inflator = (LayoutInflater) this.getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; its size comes from the MATCH_PARENT params given with
		// setCustomView.
		View v =  inflator.inflate(R.layout.topbar, null);
		 
		TextView titleBar = (TextView) v.findViewById(R.id.titleBar);
		titleBar.setText(category);
		 
		Button btnMenu = (Button) v.findViewById(R.id.btnMenu);
		// The top bar button closes this screen, returning to the one that started it.
		btnMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		
		//set the custom view
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		actionBar.setCustomView(v, params);
		listType = SUBCATEGORY;
		DatabaseHandler db =  new DatabaseHandler(getApplicationContext());
		// Queried once per onCreate; later searches never change this list.
		categories = db.getSubcategoriesByCategory(category);
		// Built now but only attached to the list view once the user starts searching.
		itemsAdapter = new DirectoryItemsAdapter(getApplicationContext(), directories);
		listViewDirectorySubCategoryList = (ListView)findViewById(R.id.listViewDirectorySubCategoryList);
		myAdapter = new DirectoryListViewAdapter(getApplicationContext(), categories);
		listViewDirectorySubCategoryList.setAdapter(myAdapter);
		listViewDirectorySubCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override public
			void onItemClick(AdapterView<?> adapter, View view,int position, long id)
			{
				// DIRECTORY means the search adapter is showing, so the position indexes
				// directories; otherwise it indexes categories.
				if(listType == DIRECTORY){
					Directory row = directories.get(position);

					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), DirectoryDetailActivity.class);
					// The detail screen gets the entry's id under "directoryID".
					intent.putExtra("directoryID", row.id);
					startActivity(intent);
				} else {
				// A subcategory opens its items screen, which receives both the subcategory and
				// the parent category name.
				DirectoryIsolate row = categories.get(position);

				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), DirectoryItemsActivity.class);
				intent.putExtra("subcategory", row.category);
				intent.putExtra("category", categoryName);
				startActivity(intent);
				}
			}
		});
		
		EditText editTextDirectorySubCategorySearchText = (EditText)findViewById(R.id.editTextDirectorySubCategorySearchText);
		editTextDirectorySubCategorySearchText.addTextChangedListener(new TextWatcher()
		{
			
			@Override public
			void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// For each edit this runs after beforeTextChanged, so on the first keystroke the
				// items adapter is already attached and loaded before filter is called.
				itemsAdapter.filter(s.toString());
			}
			
			@Override public
			void beforeTextChanged(CharSequence s, int start, int count,int after)
			{
				// Switch from the subcategory list to the full directory list on first search input
				if(listType != DIRECTORY){
					// Runs only while the subcategories are showing. Once listType is DIRECTORY,
					// later keystrokes skip the reload until cancel resets it.
					DatabaseHandler db =  new DatabaseHandler(getApplicationContext());
					directories = db.getDirectories(null, null, null, null, "name", null);	
					listViewDirectorySubCategoryList.setAdapter(itemsAdapter);
					itemsAdapter.updateDataset(directories);
					listType = DIRECTORY;
				}
				
			}
			
			@Override public
			void afterTextChanged(Editable s)
			{
			}
		});
	}


}
