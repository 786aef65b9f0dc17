/*
 * Shows one stored event in full. onCreate reads the event id from the launching Intent and loads
 * that event from the local database. It then fills the layout with the event's name, HTML
 * description, synopsis, formatted start date and remote image. A custom top bar showing the event
 * name is installed through a wrapper ActionBar. The add-to-calendar button logs an analytics
 * event and, on API 14 and later, hands the event to the calendar app as an insert Intent built
 * from the same stored fields. Analytics sessions are opened in onStart and closed in onStop.
 */
package com.rennetix.hitchin.Event;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rennetix.hitchin.R;
import com.rennetix.hitchin.model.DatabaseHandler;
import com.rennetix.hitchin.model.Event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@SuppressLint("NewApi")
public class EventDetailActivity extends SherlockActivity {

	/**
	 * Id read from the "eventID" extra; Bundle.getInt yields 0 when the key is absent.
	 */
	private int eventID;
	/**
	 * Loaded once in onCreate and read again by the calendar button listener, which can only run
	 * after onCreate has returned.
	 */
	private Event event;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, which would otherwise find
		// nothing.
		setContentView(R.layout.activity_event_detail);

		// Every load shows general_image while pending, for an empty URI and on failure, and
		// caches bitmaps in memory and on disc so reopening an event need not refetch its image.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.general_image).showImageForEmptyUri(R.drawable.general_image)
				.showImageOnFail(R.drawable.general_image).cacheInMemory(true)
				.cacheOnDisc(true).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this.getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions).build();

		if (imageLoader != null) {
			imageLoader.destroy();
		}
		// getInstance returns the library's shared loader; init has to run before displayImage is
		// called at the end of onCreate.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

		Bundle extras = getIntent().getExtras();
		// The key must match the one EventFragment puts when an event row is tapped.
		this.eventID = extras.getInt("eventID");

		DatabaseHandler db = new DatabaseHandler(
				EventDetailActivity.this.getApplicationContext());
		// Every later step reads this event's fields, so it has to be loaded before the title, top
		// bar and views are set.
		event = db.getEvent(this.eventID);
		setTitle(event.name);

		// Wrapper whose only working methods are setIcon(Drawable), setDisplayOptions(int) and
		// setCustomView(View, LayoutParams), each forwarding to getSupportActionBar(); every other
		// method does nothing or returns null, false or 0, so only those three have any effect
		// when called.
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
					OnMenuVisibilityListener callback) {
			}
		};

		// A transparent drawable keeps the icon slot empty, so no app icon shows beside the custom
		// bar.
		actionBar.setIcon(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));

		// The single-argument form replaces all display flags, so title and home are switched off
		// and only the custom view is shown.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		LayoutInflater inflater = (LayoutInflater) getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because the action bar attaches it through setCustomView
		// below.
		View v = inflater.inflate(R.layout.topbar, null);

		TextView titleBar = (TextView) v.findViewById(R.id.titleBar);
		titleBar.setText(this.event.name);

		Button btnMenu = (Button) v.findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The top-bar button only closes this screen, returning to whichever screen
				// started it.
				EventDetailActivity.this.finish();
			}
		});
		// MATCH_PARENT in both directions with centered gravity lets the custom bar span the whole
		// action bar.
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		actionBar.setCustomView(v, params);

		TextView textViewEventDetailName = (TextView) findViewById(R.id.textViewOffersDetailName);
		// The heading upper-cases the name using the device's default locale, while the top bar
		// keeps the stored casing.
		textViewEventDetailName.setText(this.event.name.toUpperCase(Locale
				.getDefault()));

		TextView textViewEventDetailDescription = (TextView) findViewById(R.id.textViewEventDetailDescription);
		// Html.fromHtml renders markup stored in the description instead of showing raw tags.
		textViewEventDetailDescription.setText(Html
				.fromHtml(this.event.desciption));

		TextView textViewEventDetailSypnosis = (TextView) findViewById(R.id.TextViewEventDetailSypnosis);
		textViewEventDetailSypnosis.setText(this.event.synopsis);

		TextView textViewEventDetailStartDate = (TextView) findViewById(R.id.textViewEventDetailStartDate);
		// getDate turns the stored yyyy-MM-dd text into day, short month name and year.
		textViewEventDetailStartDate.setText(getDate(this.event.startDate));

		Button buttonEventDetailAddCalendar = (Button) findViewById(R.id.buttonEventDetailAddCalendar);
		buttonEventDetailAddCalendar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Analytics parameters record which event was added; startDate and endDate are
				// sent as their stored text.
				Map<String, String> parameters = new HashMap<String, String>();
				parameters.put("Title", event.name);
				parameters.put("StartDate", event.startDate.toString());
				parameters.put("EndDate", event.endDate.toString());
				FlurryAgent.logEvent("EVENT_ADDCALENDAR", parameters);

				// CalendarContract and its insert Intent exist only from API 14, so older devices
				// get an error dialog instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					Intent calIntent = new Intent(Intent.ACTION_INSERT);
					// This MIME type with ACTION_INSERT opens the calendar app's new-event screen
					// prefilled from the extras; nothing is written to the calendar until the user
					// saves there.
					calIntent.setType("vnd.android.cursor.item/event");
					calIntent.putExtra(Events.TITLE, EventDetailActivity.this.event.name);
					calIntent.putExtra(Events.EVENT_LOCATION,EventDetailActivity.this.event.venue_name);
					calIntent.putExtra(Events.DESCRIPTION,EventDetailActivity.this.event.desciption);
					calIntent.putExtra(Events.ALL_DAY, false);
					// getCalendar parses only a date, so begin and end are local midnight of the
					// start and end days; when both stored dates are equal the event has zero
					// length.
					calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, getCalendar(EventDetailActivity.this.event.startDate).getTimeInMillis());
					calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, getCalendar(EventDetailActivity.this.event.endDate).getTimeInMillis());
					startActivity(calIntent);
				} else {
					AlertDialog.Builder ad = new AlertDialog.Builder(EventDetailActivity.this);
					ad.setIcon(R.drawable.alerts_and_error);
					ad.setMessage(R.string.txt_error_sdk_title);
					// The handler has no body; AlertDialog dismisses itself whenever one of its
					// buttons is pressed.
					ad.setNeutralButton(R.string.button_dismiss,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
					ad.create().show();
				}
			}
		});

		// Load data
		ImageView imageViewEventDetailImage = (ImageView) findViewById(R.id.imageViewEventDetailImage);
		// An empty image field skips the network load; otherwise the field is taken as host and
		// path and given the http scheme.
		if (!"".equals(this.event.image)) {
			imageLoader.displayImage("http://" + event.image,
					imageViewEventDetailImage, defaultOptions);
		}
	}

	/**
	 * Parses a yyyy-MM-dd string into a calendar set to midnight of that day in the default time
	 * zone. DateFormat.parse reads from the start of the text and may stop early, so any trailing
	 * time portion is ignored.
	 */
	public GregorianCalendar getCalendar(String date) {
		GregorianCalendar caldate = new GregorianCalendar();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d = null;
		try {
			d = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		caldate.setTime(d);

		return caldate;
	}

	/**
	 * Reformats a yyyy-MM-dd string as dd MMM, yyyy in the default locale. For example, day 05 of
	 * the third month prints in English as 05 Mar, followed by a comma and the four-digit year.
	 */
	private String getDate(String timeStamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		SimpleDateFormat newSdf = new SimpleDateFormat("dd MMM, yyyy",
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

	@Override
	public void onStart() {
		super.onStart();
		// Opens the analytics session each time the activity becomes visible; onStop closes it, so
		// every start is paired with one end.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
