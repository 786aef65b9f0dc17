/*
 * Drives the directory screens end to end under Robolectric, against the stub feeds that
 * AppHarness serves: the drawer's Directory section, its category, subcategory and listing lists,
 * the search boxes, a listing's details and the offers reached from it. Most tests start the app
 * registered and wait for the start-up offers download, then walk from screen to screen with next,
 * which builds the activity the previous one started last. The stub data fix the expected rows,
 * such as four categories and listings with ids like 101. Two tests check single parts outside
 * this flow: the name filter of DirectoryItemsAdapter and the map screen's layout.
 */
package com.rennetix.hitchin.Directory;

import static com.rennetix.hitchin.AppHarness.click;
import static com.rennetix.hitchin.AppHarness.next;
import static com.rennetix.hitchin.AppHarness.openSection;
import static com.rennetix.hitchin.AppHarness.rows;
import static com.rennetix.hitchin.AppHarness.type;
import static com.rennetix.hitchin.AppHarness.startRegistered;
import static com.rennetix.hitchin.AppHarness.topBar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennetix.hitchin.AppHarness;
import com.rennetix.hitchin.MainActivity;
import com.rennetix.hitchin.Offers.OfferDetailActivity;
import com.rennetix.hitchin.R;
import com.rennetix.hitchin.model.DatabaseHandler;
import com.rennetix.hitchin.model.Directory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {

	/**
	 * Section 0 of the drawer is the directory; openSection waits until DirectoryFragment fills
	 * the content frame, so the list is ready to read.
	 */
	private static View directoryList(MainActivity main) {
		return openSection(main, 0, DirectoryFragment.class).getView().findViewById(R.id.listViewDirectoryList);
	}

	@Test
	public void withoutAConnectionTheDirectoryShowsTheAlertOnlyAndWiFiAloneIsEnough() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the mobile network is set, and it is reported disconnected.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false,
				NetworkInfo.State.DISCONNECTED));
		MainActivity main = AppHarness.start(true);
		// With no connection the registered start shows no dialog at all, unlike startRegistered,
		// which waits for the offers progress.
		assertNull(ShadowDialog.getLatestDialog());

		click(main.findViewById(R.id.left_drawer), 0);
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		// Opening the directory shows the not-connected alert instead.
		assertTrue(shadowOf(alert).getMessage().toString().startsWith("You are currently not connected"));
		AppHarness.finishBackgroundWork();
		// After any background work has run, no fragment has been placed and no directory feed has
		// been stored, which getDirsCompare reports as "".
		assertNull(main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
		assertEquals("", new DatabaseHandler(main).getDirsCompare());

		// Mobile is removed and Wi-Fi alone is reported connected; the directory now opens and
		// lists the four categories of the stub feed.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(4, rows(directoryList(main)).size());
	}

	@Test
	public void leavingTheAppDuringTheDownloadStillShowsTheDirectory() {
		startRegistered();
		// A second activity is started after the first one's download has finished, and its own
		// offers progress is awaited before the drawer is used.
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = app.get();
		final Dialog offers = ShadowDialog.getLatestDialog();
		AppHarness.waitFor(() -> !offers.isShowing());
		click(main.findViewById(R.id.left_drawer), 0);
		final Dialog progress = ShadowDialog.getLatestDialog();
		// The activity is paused, saved and stopped while the directory progress shows, so the
		// download ends while it is stopped; after it resumes, the fragment must still arrive.
		app.pause().saveInstanceState(new Bundle()).stop();
		AppHarness.waitFor(() -> !progress.isShowing());
		app.start().resume();
		AppHarness.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DirectoryFragment);
	}

	@Test
	public void theDirectoryListsCategoriesWithTheirSubcategoryCounts() {
		MainActivity main = startRegistered();
		View list = directoryList(main);
		// Each row is category|number of distinct subcategories; Leisure and Services have none,
		// so they open their listings directly.
		assertEquals(Arrays.asList("Food & Drink|2", "Leisure|0", "Services|0", "Shopping|2"), rows(list));
		assertEquals("Directory", topBar(main));
		// settle draws the screen while the looper runs, so the drawer's animation can finish
		// before it is checked; while the drawer is open the action bar's custom view reads MENU.
		main.getActionBar().getCustomView().findViewById(R.id.btnMenu).performClick();
		AppHarness.settle(main);
		assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT));
		assertEquals("MENU", ((TextView) main.getActionBar().getCustomView()).getText().toString());
	}

	@Test
	public void aCategoryOpensItsSubcategoriesOrItsListings() {
		MainActivity main = startRegistered();
		View list = directoryList(main);
		// Food & Drink has subcategories, so it opens DirectorySubCategoryActivity, titled with
		// the category and listing each subcategory with its count of listings.
		click(list, 0);
		DirectorySubCategoryActivity subcategories = next(main, DirectorySubCategoryActivity.class);
		assertEquals("Food & Drink", subcategories.getTitle().toString());
		assertEquals("Food & Drink", topBar(subcategories));
		View subcategoryList = subcategories.findViewById(R.id.listViewDirectorySubCategoryList);
		assertEquals(Arrays.asList("Cafes|2", "Pubs|1"), rows(subcategoryList));
		click(subcategoryList, 0);
		DirectoryItemsActivity cafes = next(subcategories, DirectoryItemsActivity.class);
		assertEquals("Cafes", cafes.getTitle().toString());
		// Cafes lists its two listings as id|name, in this order.
		assertEquals(Arrays.asList("102|Bridge Street Coffee", "101|Old Market Cafe"),
				rows(cafes.findViewById(R.id.listViewDirectoryItemsList)));

		// Row 2 of the sorted list is Services, whose zero subcategories send it straight to its
		// listings.
		click(list, 2);
		DirectoryItemsActivity services = next(main, DirectoryItemsActivity.class);
		assertEquals("Services", services.getTitle().toString());
		assertEquals("Services", topBar(services));
		assertEquals(Arrays.asList("106|Mill Lane Plumbing", "107|Town Lettings"),
				rows(services.findViewById(R.id.listViewDirectoryItemsList)));
		// On a listing screen the menu button closes the screen instead of opening a drawer.
		services.getActionBar().getCustomView().findViewById(R.id.btnMenu).performClick();
		assertTrue(services.isFinishing());
	}

	@Test
	public void theSearchBoxFiltersListingsByNameAndCancelRestoresTheList() {
		MainActivity main = startRegistered();
		DirectoryFragment directory = openSection(main, 0, DirectoryFragment.class);
		View list = directory.getView().findViewById(R.id.listViewDirectoryList);
		// type sets the text one key at a time; "CAFE" matches Old Market Cafe only, in any case,
		// and the rows become listings rather than categories.
		type(directory.getView().findViewById(R.id.editTextDirectorySearchText), "CAFE");
		assertEquals(Arrays.asList("101|Old Market Cafe"), rows(list));
		// Cancel brings back the four category rows.
		directory.getView().findViewById(R.id.buttonDirectoryCancel).performClick();
		assertEquals(4, rows(list).size());

		click(list, 0);
		Activity subcategories = next(main, DirectorySubCategoryActivity.class);
		// In a category the search finds its listings: "inn" gives The Sun Inn, and cancel
		// restores the subcategory rows.
		type(subcategories.findViewById(R.id.editTextDirectorySubCategorySearchText), "inn");
		assertEquals(Arrays.asList("103|The Sun Inn"), rows(subcategories.findViewById(R.id.listViewDirectorySubCategoryList)));
		subcategories.findViewById(R.id.buttonDirectorySubCategoryCancel).performClick();
		assertEquals(Arrays.asList("Cafes|2", "Pubs|1"), rows(subcategories.findViewById(R.id.listViewDirectorySubCategoryList)));

		click(subcategories.findViewById(R.id.listViewDirectorySubCategoryList), 0);
		Activity cafes = next(subcategories, DirectoryItemsActivity.class);
		View items = cafes.findViewById(R.id.listViewDirectoryItemsList);
		// "bridge" leaves only Bridge Street Coffee; cancel restores both cafes.
		type(cafes.findViewById(R.id.editTextDirectoryItemsSearchText), "bridge");
		assertEquals(Arrays.asList("102|Bridge Street Coffee"), rows(items));
		cafes.findViewById(R.id.buttonDirectoryItemsCancel).performClick();
		assertEquals(2, rows(items).size());
	}

	@Test
	public void aListingShowsItsDetailsAndItsOffers() {
		MainActivity main = startRegistered();
		click(directoryList(main), 0);
		DirectorySubCategoryActivity subcategories = next(main, DirectorySubCategoryActivity.class);
		click(subcategories.findViewById(R.id.listViewDirectorySubCategoryList), 0);
		DirectoryItemsActivity cafes = next(subcategories, DirectoryItemsActivity.class);
		// Row 1 of Cafes is Old Market Cafe, second in the order asserted above.
		click(cafes.findViewById(R.id.listViewDirectoryItemsList), 1);

		DirectoryDetailActivity detail = next(cafes, DirectoryDetailActivity.class);
		assertEquals("Old Market Cafe", detail.getTitle().toString());
		String contact = ((TextView) detail.findViewById(R.id.textViewDirectoryDetailContact)).getText().toString();
		// The contact text starts with the address lines, one per line, and the phone number
		// follows further down.
		assertTrue(contact, contact.startsWith("3 Market Place\nMarkham") && contact.contains("01462 400101"));
		String hours = ((TextView) detail.findViewById(R.id.textViewDirectoryDetailHours)).getText().toString();
		// Monday has hours and comes first, with Tuesday on the next line.
		assertTrue(hours, hours.startsWith("Monday: 08:00 - 16:00\nTuesday"));

		detail.findViewById(R.id.buttonDirectoryDetailOffers).performClick();
		OffersByBusinessActivity offers = next(detail, OffersByBusinessActivity.class);
		assertEquals("Old Market Cafe", offers.getTitle().toString());
		assertEquals("Old Market Cafe", topBar(offers));
		View offerList = offers.findViewById(R.id.listViewOffersByBusinessListView);
		// Old Market Cafe has two offers; row 1 opens an offer's detail, titled by that offer.
		assertEquals(2, rows(offerList).size());
		click(offerList, 1);
		OfferDetailActivity offer = next(offers, OfferDetailActivity.class);
		assertEquals("BREAKFAST FOR TWO FOR 10 POUNDS", offer.getTitle().toString());
	}

	@Test
	public void aBusinessWithOneOfferOpensItAtOnce() {
		// Opening the directory stores the listings, so listing 103 can be read from the database
		// by a detail screen built directly from its id.
		directoryList(startRegistered());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectoryDetailActivity.class);
		Activity detail = Robolectric.buildActivity(DirectoryDetailActivity.class, intent.putExtra("directoryID", 103))
				.setup().get();
		assertEquals("The Sun Inn", detail.getTitle().toString());
		// For The Sun Inn the offers screen itself starts an offer's detail at once, so next finds
		// OfferDetailActivity started from it.
		detail.findViewById(R.id.buttonDirectoryDetailOffers).performClick();
		OffersByBusinessActivity offers = next(detail, OffersByBusinessActivity.class);
		OfferDetailActivity offer = next(offers, OfferDetailActivity.class);
		assertEquals("TWO MEALS FOR 15 POUNDS ON MONDAYS", offer.getTitle().toString());
	}

	@Test
	public void theNameFilterMatchesAnyPartOfANameInAnyCaseAndEmptyTextResetsIt() {
		ArrayList<Directory> directories = new ArrayList<Directory>();
		// Listings with only a name set are enough for the adapter's filter.
		for (String name : new String[] { "Old Market Cafe", "The Sun Inn" }) {
			Directory directory = new Directory();
			directory.name = name;
			directories.add(directory);
		}
		DirectoryItemsAdapter adapter = new DirectoryItemsAdapter(RuntimeEnvironment.getApplication(), directories);
		// "ARK" lies inside "Market", so matching is by substring in any case; "cafes" is in
		// neither name, and empty text restores both listings.
		adapter.filter("ARK");
		assertEquals(1, adapter.getCount());
		assertEquals("Old Market Cafe", adapter.getItem(0).name);
		adapter.filter("cafes");
		assertEquals(0, adapter.getCount());
		adapter.filter("");
		assertEquals(2, adapter.getCount());
	}

	@Test
	public void theDirectoryMapScreenShowsItsLayout() {
		// The map screen is built with no extras; its content view must hold exactly one child,
		// the inflated layout.
		Activity map = Robolectric.buildActivity(DirectoryMapActivity.class).setup().get();
		assertEquals(1, ((ViewGroup) map.findViewById(android.R.id.content)).getChildCount());
	}
}
