/*
 * Shows one offer read through DatabaseHandler using the integer "offerID" intent extra: its
 * headline in a custom top bar, its HTML synopsis, description and small print, and an optional
 * background image fetched by URL. Tapping the map text looks up the offer's business in the
 * directory and opens OfferMapActivity with that business's coordinates and name. The redeem
 * button asks for confirmation and, on confirming, logs analytics events carrying the user fields
 * held by RegisterActivity. A Flurry session is opened in onStart and closed in onStop.
 */
package com.rennetix.hitchin.Offers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.rennetix.hitchin.R;
import com.rennetix.hitchin.RegisterActivity;
import com.rennetix.hitchin.model.DatabaseHandler;
import com.rennetix.hitchin.model.Directory;
import com.rennetix.hitchin.model.Offer;

import java.util.HashMap;
import java.util.Locale;

/**
 * Suppresses lint's new-API warning for the class; setBackground, a newer call, is guarded by a
 * version check in the image callback.
 */
@SuppressLint("NewApi") 
public class OfferDetailActivity extends SherlockActivity {
	
	private int offerID ;
	/**
	 * Loaded once in onCreate and read later by the click listeners, so it must be set before any
	 * of them run.
	 */
	private Offer offer;
	/**
	 * Kept as a field so the image callback, which runs after onCreate has returned, can set its
	 * background.
	 */
	private LinearLayout linearLayoutOfferDetailContainImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_detail);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Bundle extras = getIntent().getExtras();
		// getExtras() returns null when the launching intent carries no extras, so this screen
		// must always be started with an offerID.
		offerID = extras.getInt("offerID");
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		// The result is used below without a null check, so the id must match a stored offer.
		offer = db.getOffer(offerID);
		setTitle(offer.headline.toUpperCase(Locale.getDefault()));
		// Anonymous ActionBar whose methods are almost all empty or return zero, null or false.
		// Only setCustomView(View, LayoutParams), setDisplayOptions(int) and setIcon(Drawable)
		// forward to the real bar from getSupportActionBar(). The three calls made on it after
		// this block are exactly those, so they are the only ones that take effect.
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
			public void setListNavigationCallbacks(SpinnerAdapter adapter,OnNavigationListener callback) {
				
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
		// A transparent icon leaves the home icon area blank, so only the custom view is visible.
		actionbar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		// The single-argument form replaces all display options, so title and home display are
		// turned off and the topbar layout becomes the whole bar.
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		LayoutInflater inflator = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; its size comes from the layout params passed to setCustomView.
		View v = inflator.inflate(R.layout.topbar, null);
		TextView titleBar = (TextView) v.findViewById(R.id.titleBar);
		titleBar.setText(offer.headline.toUpperCase(Locale.getDefault()));
		Button btnMenu = (Button) v.findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The menu button only closes this screen, returning to whatever started it.
				finish();
			}
		});
		// The custom bar fills the action bar's width and height, with its content centered.
		ActionBar.LayoutParams p = new ActionBar.LayoutParams(
			    ActionBar.LayoutParams.MATCH_PARENT,
			    ActionBar.LayoutParams.MATCH_PARENT,
			    Gravity.CENTER
			);
		actionbar.setCustomView(v,p);	
		
		TextView textViewOfferDetailDescription = (TextView) findViewById(R.id.textViewOfferDetailDescription);
		// Synopsis and description are joined before HTML parsing, so markup may open in one and
		// close in the other.
		textViewOfferDetailDescription.setText(Html.fromHtml(offer.synopsis + offer.desciption));
		
		TextView textViewOfferDetailSmallPrint = (TextView) findViewById(R.id.TextViewOfferDetailSmallPrint);
		textViewOfferDetailSmallPrint.setText(Html.fromHtml(offer.smallprint));
		
		TextView textViewOfferDetailHeadline= (TextView) findViewById(R.id.textViewOfferDetailHeadline);
		textViewOfferDetailHeadline.setText(Html.fromHtml(offer.headline));
		
		TextView textViewOfferDetailMap= (TextView) findViewById(R.id.textViewOfferDetailMap);
		textViewOfferDetailMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty business string means the tap does nothing. Otherwise it must be a
				// decimal integer: parseInt throws NumberFormatException, which is not caught
				// here, for text such as "12a".
				if(!offer.business.equals("")){
					int businessID = Integer.parseInt(offer.business);
					// Ids of zero or below are ignored without any message.
					if(businessID >0){

						DatabaseHandler db = new DatabaseHandler(getApplicationContext());
						Directory directory = db.getDirectory(businessID);
						if(directory != null){
							// Coordinates are passed as trimmed strings; OfferMapActivity cleans
							// and parses them into numbers itself.
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), OfferMapActivity.class);
							intent.putExtra("longitude", directory.longitude.trim());
							intent.putExtra("latitude", directory.latitude.trim());
							intent.putExtra("name", directory.name);
							startActivity(intent);
							// Slides the map screen in from the right while this one slides out to
							// the left.
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						} else	
							Toast.makeText(getApplicationContext(), R.string.no_map, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		Button buttonOfferDetailRedeem= (Button) findViewById(R.id.buttonOfferDetailRedeem);
		buttonOfferDetailRedeem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// The positive button is labelled No and has no listener, so it only closes the
				// dialog; the negative button is labelled Yes and is the one that records the
				// redemption.
				Dialog dialog = new AlertDialog.Builder(v.getContext()) // context
					    .setIcon(null)             
					    .setTitle(R.string.txtOfferDetailRedeemNow)  
					    .setMessage(R.string.txtOfferDetailRedeemContent)
					    .setPositiveButton("No",null)
					    .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
					    	public void onClick(DialogInterface dialog, int which) {
								// Redeeming only shows this toast and sends the two analytics
								// events; nothing is written locally in this handler.
								Toast.makeText(getApplicationContext(), "Your offer has been redeemed", Toast.LENGTH_SHORT).show();
								dialog.cancel();
								FlurryAgent.logEvent("EVENT_REDEEMED");
								HashMap<String, String> articleParams = new HashMap<String, String>();
								// Values come from static fields on RegisterActivity, so they hold
								// whatever that class last set.
								articleParams.put("Email", RegisterActivity.strEmail);
								articleParams.put("Gender", RegisterActivity.strGender);
								articleParams.put("Age", RegisterActivity.strAge);
								FlurryAgent.logEvent("EVENT_WHOREDEEMED", articleParams);
					    	}
					    	} )
					    .create();
				dialog.show();
				
			}
		});	
		
		linearLayoutOfferDetailContainImage = (LinearLayout) findViewById(R.id.linearLayoutOfferDetailContainImage);
		
		
		// An empty image string means no background image is requested.
		if(offer.image.length() > 0)
		{
			
			
			String urlString = "http://"+offer.image;
		    // loadImage fetches asynchronously and reports through this listener; only completion
		    // is handled, so a failed or cancelled load leaves the layout's background unchanged.
		    ImageLoader.getInstance().loadImage(urlString, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					
					Drawable topImage = new BitmapDrawable(loadedImage);
					// setBackground exists from API 16 (Jelly Bean); older devices use
					// setBackgroundDrawable, the call it replaced.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					{
						linearLayoutOfferDetailContainImage.setBackground(topImage);
					} else {
					     linearLayoutOfferDetailContainImage.setBackgroundDrawable(topImage);    
					}
					
					
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
					
				}
			});
		    
			
		}
		
	}
	@Override
	public void onStart() {
	  super.onStart();
	  // Starts a Flurry analytics session for this screen; the onEndSession call in onStop ends
	  // it, so the two must stay paired.
	  FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
	  super.onStop();
	  FlurryAgent.onEndSession(this);
	}
}
