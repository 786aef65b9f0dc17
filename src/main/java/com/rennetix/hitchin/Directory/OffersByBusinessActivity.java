/*
 * Lists the offers of one business, given by the "businessID" and "businessName" intent extras,
 * and opens an offer's detail screen when a row is tapped. Offers are read once from the local
 * database into offersList. That list backs the adapter and is also indexed by the click handler,
 * so list positions and list indexes match. When the adapter holds exactly one offer, onCreate
 * also starts that offer's detail screen at once, leaving this list underneath it. The top bar is
 * a custom view fed through a local ActionBar, and the shared ImageLoader is configured last.
 */
package com.rennetix.hitchin.Directory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rennetix.hitchin.Offers.OfferDetailActivity;
import com.rennetix.hitchin.Offers.OffersListViewAdapter;
import com.rennetix.hitchin.R;
import com.rennetix.hitchin.model.DatabaseHandler;
import com.rennetix.hitchin.model.Offer;

import java.util.ArrayList;

@SuppressLint("NewApi") public
class OffersByBusinessActivity extends SherlockActivity
{
	/**
	 * Read with Bundle.getInt, which gives 0 when the key is absent.
	 */
	private int businessID;
	private ListView listViewOffersByBusinessListView;
	private ListAdapter myAdapter;
	/**
	 * Backs myAdapter and is read by position in the click handler and the single-offer check.
	 */
	private ArrayList<Offer> offersList;

	public
	OffersByBusinessActivity()
	{
	}

	@Override protected
	void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offers_by_business);
		Bundle extras = getIntent().getExtras();
		businessID = extras.getInt("businessID");
		String businessName = extras.getString("businessName");
		this.setTitle(businessName);
		// A local ActionBar that forwards only setIcon(Drawable), setDisplayOptions(int) and
		// setCustomView(View, LayoutParams) to getSupportActionBar(). Its other methods do nothing
		// or return null, 0 or false, and only those three are called below.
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
		// A transparent drawable blanks the icon area.
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		
		// Passing only DISPLAY_SHOW_CUSTOM clears every other display flag, so the inflated topbar
		// replaces the default title and home views.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			
		LayoutInflater inflator = (LayoutInflater) this.getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; the MATCH_PARENT params passed at setCustomView size it.
		View v =  inflator.inflate(R.layout.topbar, null);
		 
		TextView titleBar = (TextView) v.findViewById(R.id.titleBar);
		titleBar.setText(businessName);
		 
		Button btnMenu = (Button) v.findViewById(R.id.btnMenu);
		// The top bar button finishes this screen, going back to the one that opened it.
		btnMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		
		//set the custom view
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		actionBar.setCustomView(v, params);
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		// The offers are loaded once; nothing in this screen reloads them.
		offersList = db.getOffersByBusiness(businessID);

		listViewOffersByBusinessListView = (ListView)findViewById(R.id.listViewOffersByBusinessListView);
		myAdapter = new OffersListViewAdapter(getApplicationContext(), offersList);
		listViewOffersByBusinessListView.setAdapter(myAdapter);
		listViewOffersByBusinessListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
            @Override public
			void onItemClick(AdapterView<?> adapter, View v, int position,long id) 
            {
            	// The adapter is built over offersList itself, so the tapped position indexes it
            	// directly.
            	Offer offer = offersList.get(position);

				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), OfferDetailActivity.class);
				// The offer's detail screen reads its id from "offerID".
				intent.putExtra("offerID", offer.id);
				startActivity(intent);
            }
        }); 
		// A single offer opens its detail screen directly
		if(myAdapter.getCount() == 1){
			// Example: a business with one offer gives getCount() of 1, so offersList.get(0) is
			// opened straight away. With zero or two or more offers the list simply stays on
			// screen. The click listener is attached before this, so the list works normally when
			// the user comes back from the detail screen.
			Offer offer = offersList.get(0);
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), OfferDetailActivity.class);
			intent.putExtra("offerID", offer.id);
			startActivity(intent);
		}
		// Create global configuration and initialize ImageLoader with this configuration
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.general_image)
		.showImageForEmptyUri(R.drawable.general_image)
		.showImageOnFail(R.drawable.general_image)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		// The options show general_image while loading, for an empty URI and on a failed load, and
		// they cache images both in memory and on disc.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.defaultDisplayImageOptions(defaultOptions)
		.build();
		// Initialises the process-wide ImageLoader singleton with these defaults. This comes after
		// the adapter is attached and after any single-offer detail screen has been started.
		ImageLoader.getInstance().init(config);
	}


}
