/*
 * Checks MainActivity's start-up and navigation under Robolectric: the drawer menu, first-run
 * registration, downloading and storing the feeds, the About and Contact Us screens, and the back
 * button. Tests drive the activity through AppHarness. They then inspect the result in the
 * database through the db field, in shared preferences, or through Robolectric's shadows of
 * toasts, dialogs and the main looper. Background downloads are completed with
 * finishBackgroundWork before the database is read, because the counts and feed strings checked
 * are expected only after that work.
 */
package com.rennetix.hitchin;

import static com.rennetix.hitchin.AppHarness.openSection;
import static com.rennetix.hitchin.AppHarness.finishBackgroundWork;
import static com.rennetix.hitchin.AppHarness.next;
import static com.rennetix.hitchin.AppHarness.start;
import static com.rennetix.hitchin.AppHarness.startRegistered;
import static com.rennetix.hitchin.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rennetix.hitchin.Directory.DirectoryFragment;
import com.rennetix.hitchin.Event.EventFragment;
import com.rennetix.hitchin.model.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Opened on the same application context as the activities, so it reads the tables their
	 * downloads write.
	 */
	private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

	@Test
	public void startShowsTheDrawerMenu() {
		MainActivity main = start(true);
		ListView menu = (ListView) main.findViewById(R.id.left_drawer);
		String[] titles = { "Directory", "Events", "Offers", "About", "Contact Us" };
		// The adapter holds exactly these five titles in this order. Each one's position is the
		// index that openSection takes in the other tests.
		assertEquals(titles.length, menu.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			TextView title = (TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.title);
			assertEquals(titles[i], title.getText().toString());
		}
		// A fresh start leaves the drawer open and the action bar reading MENU.
		assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT));
		assertEquals("MENU", ((TextView) main.getActionBar().getCustomView()).getText().toString());
	}

	@Test
	public void firstRunRegistersThenDownloadsTheOffers() {
		MainActivity main = start(false);
		RegisterActivity register = next(main, RegisterActivity.class);

		// An empty age is rejected with a toast, and the form stays open.
		AppHarness.register(register, "ann@example.org", "Female", "");
		assertEquals("Please fill in every field.", ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());

		// With every field filled, the form closes with RESULT_OK and stores the four values read
		// below under MainActivity.PREFS_NAME.
		AppHarness.register(register, "ann@example.org", "Female", "34");
		assertTrue(register.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		SharedPreferences prefs = register.getSharedPreferences(MainActivity.PREFS_NAME, 0);
		assertTrue(prefs.getBoolean("isRegistered", false));
		assertEquals("ann@example.org", prefs.getString("strEmail", null));
		assertEquals("Female", prefs.getString("strGender", null));
		assertEquals("34", prefs.getString("strAge", null));

		// Handing the result back to MainActivity starts the offers download, shown by a progress
		// dialog. Once the work completes, five offers are in the database.
		AppHarness.returnResult(main, register);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		finishBackgroundWork();
		assertEquals(5, db.getAllOffers().size());
	}

	@Test
	public void startDownloadsTheOffersOnceWhileTheFeedIsUnchanged() {
		start(true);
		final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Downloading latest offers", shadowOf(progress).getTitle().toString());
		finishBackgroundWork();
		// The test waits for the dialog to close before reading the offers, so the check sees the
		// finished download.
		waitFor(() -> !progress.isShowing());
		assertEquals("Free cake with any coffee", db.getAllOffers().get(0).headline);
		assertEquals("101", db.getAllOffers().get(0).business);

		// Emptying the table and starting again checks that an unchanged feed is not stored a
		// second time. The table stays at 0 rows.
		db.truncateOffer();
		start(true);
		finishBackgroundWork();
		assertEquals(0, db.getAllOffers().size());
	}

	@Test
	public void aFailedDownloadKeepsTheStoredFeeds() {
		MainActivity main = startRegistered();
		// Opening the directory and events sections first stores their feeds too, so all three
		// compare strings have values that can be kept.
		openSection(main, 0, DirectoryFragment.class);
		openSection(main, 1, EventFragment.class);
		main = startRegistered();
		String offers = db.getOffersCompare(), events = db.getEventsCompare(), directory = db.getDirsCompare();
		// A path under the feed host that the test expects to fail, passed to each of the three
		// download tasks.
		String missing = "http://" + MainActivity.FEED_HOST + "/elements/feed/missing";
		main.new BeginGetOffersData().execute(missing);
		main.new BeginGetEventsData().execute(missing);
		main.new BeginGetDirectoryData().execute(missing);
		finishBackgroundWork();
		// After the three failed downloads the stored data is as before: 5 offers, 8 listings, 4
		// event start dates and the same three compare strings.
		assertEquals(5, db.getAllOffers().size());
		assertEquals(offers, db.getOffersCompare());
		assertEquals(events, db.getEventsCompare());
		assertEquals(directory, db.getDirsCompare());
		assertEquals(8, db.getDirectories(null, null, null, null, null, null).size());
		assertEquals(4, db.getStartDateOfEvent(null).size());
	}

	@Test
	public void aboutAndContactUsShowTheirScreens() {
		MainActivity main = startRegistered();
		AboutFragment about = openSection(main, 3, AboutFragment.class);
		assertEquals("About", main.getTitle().toString());
		assertTrue(((TextView) ((ViewGroup) about.getView()).getChildAt(0)).getText().toString().startsWith("Town Guide lists"));

		ContactUsFragment contact = openSection(main, 4, ContactUsFragment.class);
		assertEquals("Contact Us", main.getTitle().toString());
		assertTrue(((TextView) ((ViewGroup) contact.getView()).getChildAt(0)).getText().toString().startsWith("Questions or a listing"));
	}

	@Test
	public void backGoesToTheMenuThenAsksBeforeClosing() {
		MainActivity main = startRegistered();
		openSection(main, 3, AboutFragment.class);
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		// From a section, the first back press opens the drawer instead of leaving.
		// AppHarness.settle runs before the check so the drawer's state has been applied.
		main.onBackPressed();
		AppHarness.settle(main);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

		// With the drawer open, back shows the Closing Application dialog. Its positive button
		// finishes the activity once the main looper has run.
		main.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Closing Application", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
