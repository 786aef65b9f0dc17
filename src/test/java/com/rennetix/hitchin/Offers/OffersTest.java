/*
 * Exercises the offers section: the list with headlines and images, image loading in recycled
 * rows, the category filter, an offer's detail screen, redeeming with its analytics events, and
 * the map screen with its coordinate parsing. Most tests start a registered MainActivity, open
 * section 2 through offerList, and move between activities with next and returnResult. The map
 * checks read the GoogleMap in the map screen's SupportMapFragment, whose markers, mapType and
 * camera fields keep what OfferMapActivity set. One test serves image files from a local HTTP
 * server so that one image arrives a second after the other.
 */
package com.rennetix.hitchin.Offers;

import static com.rennetix.hitchin.AppHarness.click;
import static com.rennetix.hitchin.AppHarness.next;
import static com.rennetix.hitchin.AppHarness.openSection;
import static com.rennetix.hitchin.AppHarness.returnResult;
import static com.rennetix.hitchin.AppHarness.rows;
import static com.rennetix.hitchin.AppHarness.startRegistered;
import static com.rennetix.hitchin.AppHarness.topBar;
import static com.rennetix.hitchin.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rennetix.hitchin.AppHarness;
import com.rennetix.hitchin.Directory.DirectoryFragment;
import com.rennetix.hitchin.MainActivity;
import com.rennetix.hitchin.R;
import com.rennetix.hitchin.RegisterActivity;
import com.rennetix.hitchin.model.Offer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class OffersTest {

	/** Opens the offers, after the directory when the offers' listings are wanted too. */
	private static View offerList(MainActivity main, boolean withDirectory) {
		if (withDirectory) {
			// The filter and map tests pass true, so section 0 has been opened before section 2
			// when their categories and business location are checked.
			openSection(main, 0, DirectoryFragment.class);
		}
		return openSection(main, 2, OffersFragment.class).getView().findViewById(R.id.listViewOffersListView);
	}

	private static OfferDetailActivity openOffer(MainActivity main, View list, int position) {
		// The position is the offer's index in the list counted from 0: 0 is the cake offer, 3 the
		// books offer and 4 the market stall.
		click(list, position);
		return next(main, OfferDetailActivity.class);
	}

	private static String text(OfferDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString().trim();
	}

	private static GoogleMap map(OfferMapActivity activity) {
		// The map returned keeps the markers, map type and camera update in public fields, which
		// the assertions read directly.
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	@Test
	public void offersAreListedWithHeadlineAndImage() {
		MainActivity main = startRegistered();
		ListView list = (ListView) offerList(main, false);
		assertEquals("Offers", topBar(main));
		assertEquals(Arrays.asList("1|Free cake with any coffee", "2|Breakfast for two for 10 pounds",
				"3|Two meals for 15 pounds on Mondays", "4|10% off all books", "5|Market stall for half price"), rows(list));
		ImageView image = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.offerImage);
		// The first row's image is identified by the drawable resource it was created from,
		// general_image.
		assertEquals(R.drawable.general_image, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aRecycledRowKeepsItsOwnOffersImage() throws Exception {
		// Serves the drawables as offer images, general_image late, as a slow network does.
		HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Port 0 lets the system pick a free port. The cached thread pool serves the two requests
		// at the same time, so the delayed one does not hold back the other.
		images.setExecutor(Executors.newCachedThreadPool());
		images.createContext("/", exchange -> {
			// The request path, minus its leading slash, names a file in src/main/res/drawable.
			// That file is sent whole with status 200, and general_image.png is held back one
			// second first.
			String name = exchange.getRequestURI().getPath().substring(1);
			try {
				Thread.sleep(name.equals("general_image.png") ? 1000 : 0);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			byte[] image = Files.readAllBytes(Paths.get("src", "main", "res", "drawable", name));
			exchange.sendResponseHeaders(200, image.length);
			exchange.getResponseBody().write(image);
			exchange.close();
		});
		images.start();
		ListView list = (ListView) offerList(startRegistered(), false);
		ArrayList<Offer> offers = new ArrayList<Offer>();
		for (String name : new String[] { "general_image.png", "drawer_shadow.png" }) {
			Offer offer = new Offer();
			offer.image = "127.0.0.1:" + images.getAddress().getPort() + "/" + name;
			offers.add(offer);
		}
		OffersListViewAdapter adapter = new OffersListViewAdapter(RuntimeEnvironment.getApplication(), offers);
		// The row built for offer 0 is passed back as convertView for offer 1, as ListView does
		// when recycling. The slow general_image request is therefore still running for a view
		// that now belongs to drawer_shadow.png.
		View row = adapter.getView(1, adapter.getView(0, null, list), list);
		final String late = "http://" + offers.get(0).image;
		// Waiting for the late image to reach ImageLoader's memory cache means its load has
		// finished. Idling the main looper then runs any display posted for it before the row is
		// inspected.
		waitFor(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(key -> key.startsWith(late)));
		shadowOf(Looper.getMainLooper()).idle();
		images.stop(0);
		Drawable shown = ((ImageView) row.findViewById(R.id.offerImage)).getDrawable();
		// The width of 16 is the one the test expects of drawer_shadow.png, the row's own image,
		// so the late general_image must not have replaced it.
		assertEquals(16, ((BitmapDrawable) shown).getBitmap().getWidth());
	}

	@Test
	public void theFilterNarrowsTheOffersToACategory() {
		MainActivity main = startRegistered();
		View list = offerList(main, true);
		main.findViewById(R.id.buttonOffersFilter).performClick();
		OffersFilterActivity filter = next(main, OffersFilterActivity.class);
		View categories = filter.findViewById(R.id.listViewOffersCategory);
		// The filter lists two categories. Row 1, Shopping, holds only the books offer.
		assertEquals(Arrays.asList("Food & Drink", "Shopping"), rows(categories));
		click(categories, 1);
		returnResult(main, filter);
		assertEquals(Arrays.asList("4|10% off all books"), rows(list));

		main.findViewById(R.id.buttonOffersFilter).performClick();
		filter = next(main, OffersFilterActivity.class);
		// Cancel leaves the Shopping filter in place, so one row remains.
		filter.findViewById(R.id.buttonOffersFilterCancel).performClick();
		returnResult(main, filter);
		assertEquals(1, rows(list).size());

		main.findViewById(R.id.buttonOffersFilter).performClick();
		filter = next(main, OffersFilterActivity.class);
		// View all clears the filter and brings back all 5 offers.
		filter.findViewById(R.id.buttonOffersFilterViewAll).performClick();
		returnResult(main, filter);
		assertEquals(5, rows(list).size());
	}

	@Test
	public void anOfferShowsItsDetails() {
		MainActivity main = startRegistered();
		OfferDetailActivity detail = openOffer(main, offerList(main, false), 3);
		// The window title and top bar show the headline in upper case, while the headline field
		// keeps the feed's own case.
		assertEquals("10% OFF ALL BOOKS", detail.getTitle().toString());
		assertEquals("10% OFF ALL BOOKS", topBar(detail));
		assertEquals("10% off all books", text(detail, R.id.textViewOfferDetailHeadline));
		assertEquals("10% off all books at Church Street Books.\n\nShow this offer at the counter.",
				text(detail, R.id.textViewOfferDetailDescription));
		assertEquals("One per customer. Not with any other offer.", text(detail, R.id.TextViewOfferDetailSmallPrint));
	}

	@Test
	public void redeemingAnOfferAsksThenLogsWhoRedeemedIt() {
		RegisterActivity register = next(AppHarness.start(false), RegisterActivity.class);
		AppHarness.register(register, "bob@example.org", "Male", "52");
		// Clearing the static fields means the values logged on redemption must come from what
		// registration stored, not from fields left in memory.
		RegisterActivity.strEmail = RegisterActivity.strGender = RegisterActivity.strAge = null; // the app is closed
		MainActivity main = startRegistered();
		OfferDetailActivity detail = openOffer(main, offerList(main, false), 0);
		int logged = FlurryAgent.loggedEvents.size();

		detail.findViewById(R.id.buttonOfferDetailRedeem).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Redeem now?", shadowOf(dialog).getTitle().toString());
		// The positive button is labelled No, so pressing it only closes the dialog, and the event
		// count stays where it was.
		assertEquals("No", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(logged, FlurryAgent.loggedEvents.size());

		detail.findViewById(R.id.buttonOfferDetailRedeem).performClick();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button confirms. A toast appears and two events are logged, the second
		// carrying the email, gender and age registered above.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Your offer has been redeemed", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("EVENT_REDEEMED", "EVENT_WHOREDEEMED"),
				FlurryAgent.loggedEvents.subList(logged, logged + 2));
		Map<String, String> who = new HashMap<String, String>();
		who.put("Email", "bob@example.org");
		who.put("Gender", "Male");
		who.put("Age", "52");
		assertEquals(who, FlurryAgent.loggedParameters.get(logged + 1));
	}

	@Test
	public void theMapLinkShowsTheBusinessOnTheMap() {
		MainActivity main = startRegistered();
		View list = offerList(main, true);
		OfferDetailActivity detail = openOffer(main, list, 0);
		detail.findViewById(R.id.textViewOfferDetailMap).performClick();
		OfferMapActivity mapScreen = next(detail, OfferMapActivity.class);
		GoogleMap map = map(mapScreen);
		// Offer 0's business, Old Market Cafe, gets one marker at its coordinates. The camera
		// targets that marker at zoom 16 on the normal map type.
		assertEquals("Old Market Cafe", map.markers.get(0).title);
		assertEquals(51.9489, map.markers.get(0).position.latitude, 0);
		assertEquals(-0.2797, map.markers.get(0).position.longitude, 0);
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.mapType);
		assertEquals(16, map.camera.zoom, 0);
		assertEquals(map.markers.get(0).position, map.camera.target);
		// GoogleMap.addMarker appends each marker's title and position as a line to the first view
		// in the map fragment, so this text reflects the marker.
		View shown = ((ViewGroup) mapScreen.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(0);
		assertEquals("Old Market Cafe (51.9489, -0.2797)", ((TextView) shown).getText().toString().trim());

		// For offer 4, the map link shows the no_map toast instead of opening a map screen.
		detail = openOffer(main, list, 4);
		detail.findViewById(R.id.textViewOfferDetailMap).performClick();
		assertEquals(main.getString(R.string.no_map), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theMapCleansUpItsCoordinates() {
		// Each case holds raw latitude, raw longitude, then the expected values. Spaces, line ends
		// and letters are dropped, a trailing minus becomes the sign (0.27- gives -0.27), and a
		// leading plus is dropped. An empty or unparsable value such as 51.9.5 gives 0.0.
		String[][] cases = { { " 51.95N\r\n", "0.27-", "51.95", "-0.27" }, { "", "51.9.5", "0.0", "0.0" },
				{ "-1.5", "+2.5E", "-1.5", "2.5" } };
		for (String[] coordinates : cases) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfferMapActivity.class)
					.putExtra("latitude", coordinates[0]).putExtra("longitude", coordinates[1]).putExtra("name", "X");
			// OfferMapActivity is built straight from an intent with latitude, longitude and name
			// as strings, and the parsed values are read back from the camera target.
			GoogleMap map = map(Robolectric.buildActivity(OfferMapActivity.class, intent).setup().get());
			assertEquals(Double.parseDouble(coordinates[2]), map.camera.target.latitude, 0);
			assertEquals(Double.parseDouble(coordinates[3]), map.camera.target.longitude, 0);
		}
	}
}
