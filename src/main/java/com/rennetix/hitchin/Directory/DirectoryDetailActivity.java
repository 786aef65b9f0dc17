/*
 * Reads one listing from the database by the id in the launching intent and fills the detail
 * layout with its name, texts, contact details, opening hours and image. The contact and hours
 * texts are built by lines, which skips empty values, and by hours, which turns a day with no
 * opening time into an empty value. The offers button passes the listing's id and name on to
 * OffersByBusinessActivity. The image is fetched over the web by the process-wide ImageLoader,
 * with the general image shown while it loads or when loading fails.
 */
package com.rennetix.hitchin.Directory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rennetix.hitchin.R;
import com.rennetix.hitchin.model.DatabaseHandler;
import com.rennetix.hitchin.model.Directory;

/**
 * Shows the listing given by the int "directoryID" extra: its texts, contact details, opening hours
 * and image, and a button that lists the business's offers.
 */
public class DirectoryDetailActivity extends Activity {

	private Directory directory;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory_detail);

		Bundle extras = getIntent().getExtras();
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		// The listing is found by the feed's own id, which DatabaseHandler keeps as the table key;
		// getDirectory returns the first matching row.
		directory = db.getDirectory(extras.getInt("directoryID"));
		setTitle(directory.name);

		TextView textViewDirectoryDetailDescription = (TextView) findViewById(R.id.textViewDirectoryDetailDescription);
		// Synopsis and description are joined with no separator and parsed as HTML, so markup in
		// the feed is rendered rather than shown as tags.
		textViewDirectoryDetailDescription.setText(Html.fromHtml(directory.synopsis + directory.description));

		TextView textViewDirectoryDetailContact = (TextView) findViewById(R.id.textViewDirectoryDetailContact);
		// Empty parts leave no blank line: "3 Market Place", "", "Markham" give "3 Market
		// Place\nMarkham".
		textViewDirectoryDetailContact.setText(lines(directory.address1, directory.address2, directory.town,
				directory.county, directory.postcode, directory.phone, directory.email, directory.website));

		TextView textViewDirectoryDetailHours = (TextView) findViewById(R.id.textViewDirectoryDetailHours);
		// A day with no opening time becomes "" in hours and is then dropped by lines, so only
		// days with hours get a line, in Monday-to-Sunday order.
		textViewDirectoryDetailHours.setText(lines(
				hours("Monday", directory.monday_open, directory.monday_close),
				hours("Tuesday", directory.tuesday_open, directory.tuesday_close),
				hours("Wednesday", directory.wednesday_open, directory.wednesday_close),
				hours("Thursday", directory.thursday_open, directory.thursday_close),
				hours("Friday", directory.friday_open, directory.friday_close),
				hours("Saturday", directory.saturday_open, directory.saturday_close),
				hours("Sunday", directory.sunday_open, directory.sunday_close)));

		Button buttonDirectoryDetailOffers = (Button) findViewById(R.id.buttonDirectoryDetailOffers);
		buttonDirectoryDetailOffers.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), OffersByBusinessActivity.class);
				// The Integer id is unboxed and sent as an int extra, with the name alongside.
				intent.putExtra("businessID", directory.id.intValue());
				intent.putExtra("businessName", directory.name);
				startActivity(intent);
			}
		});

		// The same general image stands in while loading, for an empty address and on failure;
		// loaded images are cached in memory and on disc.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.general_image).showImageForEmptyUri(R.drawable.general_image)
				.showImageOnFail(R.drawable.general_image).cacheInMemory(true)
				.cacheOnDisc(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions).build();
		// displayImage needs an initialised loader, so the loader is initialised here on each
		// create, before the image call below.
		ImageLoader.getInstance().init(config);

		ImageView imageViewDirectoryDetailImage = (ImageView) findViewById(R.id.imageViewDirectoryDetailImage);
		if (!"".equals(directory.image)) {
			ImageLoader.getInstance().displayImage("http://" + directory.image,
					imageViewDirectoryDetailImage, defaultOptions);
		}
	}

	/** A day's opening hours, or "" when the day has no opening time. */
	private static String hours(String day, String open, String close) {
		// ("Monday", "08:00", "16:00") gives "Monday: 08:00 - 16:00"; a null or empty open gives
		// "" whatever close is.
		return TextUtils.isEmpty(open) ? "" : day + ": " + open + " - " + close;
	}

	/** The values that are not empty, one a line. */
	private static String lines(String... values) {
		StringBuilder text = new StringBuilder();
		for (String value : values) {
			if (!TextUtils.isEmpty(value)) {
				// A newline goes before each kept value but the first, so no line leads or trails:
				// ("a", "", null, "b") gives "a\nb".
				text.append(text.length() > 0 ? "\n" : "").append(value);
			}
		}
		return text.toString();
	}
}
