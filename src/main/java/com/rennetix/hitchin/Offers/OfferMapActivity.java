/*
 * Shows one map marker for a place whose name and coordinates arrive as string extras, as sent by
 * OfferDetailActivity. onCreate cleans the latitude and longitude strings into doubles and sets
 * the name in the same custom top bar, then tries to set up the map. getMap can return null, so
 * onResume tries again; setUpMapIfNeeded keeps the GoogleMap in mMap and places the marker and
 * camera only on the first successful fetch.
 */
package com.rennetix.hitchin.Offers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rennetix.hitchin.R;

@SuppressLint("NewApi") 
public class OfferMapActivity extends SherlockFragmentActivity {
	

	/**
	 * Null until getMap succeeds; a non-null value marks the map as already set up.
	 */
	private GoogleMap mMap; 
	/**
	 * Latitude and longitude stay 0.0 when their string is empty after cleaning or fails to parse.
	 */
	private double latitude;
	private double longitude;
	private String name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offer_map);
		 Bundle extras = getIntent().getExtras();
		 // getString returns null for a missing key, so trim() needs both coordinates to be
		 // present.
		 String sLat = extras.getString("latitude");
		 sLat = sLat.trim();
		 String sLong = extras.getString("longitude");
		 sLong = sLong.trim();
		 // Logs the raw strings before cleaning, for comparison with the parsed values logged
		 // later.
		 Log.w("111","pos1:long:"+sLong+",lat:"+sLat);
		 boolean minus = false;
		 sLat = sLat.replace("\n", "").replace("\r", "").replace(" ", "");
		 // Any '-' anywhere marks the value negative, because the regex below strips it along with
		 // every other non-digit, non-dot character. For example "12.5-" becomes "-12.5", and
		 // "N-51.7" becomes "-51.7".
		 if (sLat.contains("-"))
		 {
			 minus = true;
		 }
		 
		 // Only digits and dots survive: "51.7°N" becomes "51.7".
		 sLat = sLat.replaceAll("[^0-9.]","");
		 
		 if (minus)
			 sLat = "-"+sLat;
		 
		 sLong = sLong.replace("\n", "").replace("\r", "").replace(" ", "");
		 
		 // Reset so a negative latitude does not carry over to the longitude.
		 minus =false;
		 
		 if (sLong.contains("-"))
		 {
			 minus = true;
		 }
		 sLong = sLong.replaceAll("[^0-9.]","");
		 if (minus)
			 sLong = "-"+sLong;
		 
		 // An empty result skips parsing and leaves the field at its default 0.0.
		 if (sLat.length()>0)
		 {
	          try {
	              // Text that is still not a number, such as "1.2.3" from several dots, falls back
	              // to 0.0.
	              latitude = Double.parseDouble (sLat);
	          }
	          catch (NumberFormatException er) {
	              latitude = 0.0;
	          }
		 }
		 
		 
		 if (sLong.length()>0)
		 {
	          try {
	              longitude = Double.parseDouble (sLong);
	          }
	          catch (NumberFormatException er) {
	              longitude = 0.0;
	          }
		 }

		 // Logs the values actually used for the marker.
		 Log.w("222","pos1:long:"+longitude+",lat:"+latitude);
		 
		 name = extras.getString("name");

			
			// The same name is the marker title in setUpMap.
			this.setTitle(name);
			
			// Same stub bar as in OfferDetailActivity: only the three forwarding methods reach
			// getSupportActionBar(), and they are the ones called below.
			ActionBar actionbar = new ActionBar()
			{

				@Override
				public void addTab(Tab tab) {
					
				}

				@Override
				public void addTab(Tab tab, boolean setSelected) {
					
				}

				@Override
				public void addTab(Tab tab, int position) {
					
				}

				@Override
				public void addTab(Tab tab, int position, boolean setSelected) {
					
				}

				@Override
				public View getCustomView() {
					return null;
				}

				@Override
				public int getDisplayOptions() {
					return 0;
				}

				@Override
				public int getHeight() {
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
				public void setCustomView(int resId) {
					
				}

				@Override
				public void setCustomView(View view) {
					
				}

				@Override
				public void setCustomView(View view, LayoutParams layoutParams) {
					getSupportActionBar().setCustomView(view, layoutParams);
				}

				@Override
				public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
					
				}

				@Override
				public void setDisplayOptions(int options) {
					getSupportActionBar().setDisplayOptions(options);
				}

				@Override
				public void setDisplayOptions(int options, int mask) {
					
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
				public void setIcon(int resId) {
					
				}

				@Override
				public void setIcon(Drawable icon) {
					getSupportActionBar().setIcon(icon);
				}

				@Override
				public void setListNavigationCallbacks(SpinnerAdapter adapter,
						OnNavigationListener callback) {
					
				}

				@Override
				public void setLogo(int resId) {
					
				}

				@Override
				public void setLogo(Drawable logo) {
					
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
				public void addOnMenuVisibilityListener(
						OnMenuVisibilityListener listener) {
					
				}

				@Override
				public void removeOnMenuVisibilityListener(
						OnMenuVisibilityListener listener) {
					
				}


				
			};
			actionbar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
			actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			LayoutInflater inflator = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(R.layout.topbar, null);
			TextView titleBar = (TextView) v.findViewById(R.id.titleBar);
			
			titleBar.setText(name);
			
			ActionBar.LayoutParams p = new ActionBar.LayoutParams(
				    ActionBar.LayoutParams.MATCH_PARENT,
				    ActionBar.LayoutParams.MATCH_PARENT,
				    Gravity.CENTER
				);
			actionbar.setCustomView(v,p);	
		 // Runs after the fields are parsed, because setUpMap reads latitude, longitude and name.
		 setUpMapIfNeeded();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Retries when onCreate could not get the map; once mMap is set, this returns at once, so
		// the marker is never added twice.
		setUpMapIfNeeded();
	}

	/**
	 * Sets up the map if it has not already been instantiated. This ensures that
	 * {@link #setUpMap()} is only called once, when {@link #mMap} is not null.
	 * Called from {@link #onCreate(Bundle)} and {@link #onResume()}.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
					.getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				setUpMap();
			}
		}
	}

	/**
	 * Adds a marker with the given name at the parsed location and moves the camera to it.
	 * <p>
	 * This should only be called once and when we are sure that {@link #mMap} is not null.
	 */
	private void setUpMap() {
		
		// If both values fell back to 0.0, the marker sits at latitude 0, longitude 0.
		LatLng pos1 = new LatLng(latitude, longitude);
		mMap.addMarker(new MarkerOptions().position(pos1)
		        .title(name));
		
		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		
		// Zoom level 16 on the Maps zoom scale, centred on the marker; animateCamera moves there
		// smoothly instead of jumping.
		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(pos1, 16);
		
		mMap.animateCamera(update );
		
	}
		
}
