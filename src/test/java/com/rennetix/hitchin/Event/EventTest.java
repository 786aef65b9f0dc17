/*
 * Drives the events section of MainActivity under Robolectric and checks what the user sees: the
 * list grouped by start date, the category filter, and an event's detail screen with its calendar
 * insert. Each test starts a registered app and opens section 1 through eventList. It then reads
 * the list back through groups, which flattens the adapter into one string per heading and one per
 * row. The filter helper goes through EventFilterActivity and hands its result back to
 * MainActivity, so the same list view is read again after each choice.
 */
package com.rennetix.hitchin.Event;

import static com.rennetix.hitchin.AppHarness.click;
import static com.rennetix.hitchin.AppHarness.next;
import static com.rennetix.hitchin.AppHarness.openSection;
import static com.rennetix.hitchin.AppHarness.returnResult;
import static com.rennetix.hitchin.AppHarness.startRegistered;
import static com.rennetix.hitchin.AppHarness.texts;
import static com.rennetix.hitchin.AppHarness.topBar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.rennetix.hitchin.MainActivity;
import com.rennetix.hitchin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

	/** Each heading of the events list followed by its rows. */
	private static List<String> groups(ExpandableListView list) {
		// Headings and rows go into one list, each heading directly before its children, so a
		// single assertion checks both order and grouping. Rows are read from the adapter whether
		// or not their group is expanded.
		List<String> groups = new ArrayList<String>();
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
			groups.add(texts(list.getExpandableListAdapter().getGroupView(i, true, null, list)));
			for (int j = 0; j < list.getExpandableListAdapter().getChildrenCount(i); j++) {
				groups.add(texts(list.getExpandableListAdapter().getChildView(i, j, false, null, list)));
			}
		}
		return groups;
	}

	private static ExpandableListView eventList(MainActivity main) {
		// Index 1 is Events in the drawer menu, and the list is looked up inside the fragment's
		// own view rather than the activity's.
		return (ExpandableListView) openSection(main, 1, EventFragment.class).getView().findViewById(R.id.myList);
	}

	/** Opens the filter from the events screen, picks a row (-1: View all, -2: Cancel) and returns. */
	private static void filter(MainActivity main, int choice) {
		main.findViewById(R.id.buttonEventFilter).performClick();
		EventFilterActivity filter = next(main, EventFilterActivity.class);
		// Non-negative choices are row positions in the category list, counted from 0. The
		// negative values press one of the two buttons instead.
		if (choice >= 0) {
			click(filter.findViewById(R.id.listViewEventCategory), choice);
		} else {
			filter.findViewById(choice == -1 ? R.id.buttonEventFilterViewAll : R.id.buttonEventFilterCancel).performClick();
		}
		// The assertions made after filter() expect the list to reflect the choice only once this
		// result has been passed back to MainActivity.
		returnResult(main, filter);
	}

	@Test
	public void eventsAreListedUnderTheirStartDates() {
		MainActivity main = startRegistered();
		ExpandableListView list = eventList(main);
		assertEquals("Events", topBar(main));
		assertEquals(Arrays.asList("Saturday, 19 December 2026",
				"1|Christmas Market|Christmas Market at Market Place",
				"2|Carol Concert|Carol Concert at St Mary's Church",
				"Tuesday, 22 December 2026", "3|Jazz Night|Jazz Night at The Sun Inn",
				"Sunday, 27 December 2026", "4|Pantomime|Pantomime at Town Theatre",
				"Friday, 01 January 2027", "5|New Year Swim|New Year Swim at Riverside Swimming Pool"), groups(list));
		// Group 3 is the fourth heading, Friday, 01 January 2027, and the check expects it to be
		// open.
		assertTrue(list.isGroupExpanded(3));
	}

	@Test
	public void theFilterNarrowsTheEventsToACategory() {
		MainActivity main = startRegistered();
		ExpandableListView list = eventList(main);
		// Category row 2 leaves two events, each under its own date, which gives four strings: two
		// headings and two rows.
		filter(main, 2);
		assertEquals(Arrays.asList("Saturday, 19 December 2026", "2|Carol Concert|Carol Concert at St Mary's Church",
				"Tuesday, 22 December 2026", "3|Jazz Night|Jazz Night at The Sun Inn"), groups(list));
		// Cancel keeps the narrowed list, so there are still 4 strings rather than the 9 of the
		// full list.
		filter(main, -2);
		assertEquals(4, groups(list).size());
		// View all brings back the 4 headings and 5 events, 9 strings in total.
		filter(main, -1);
		assertEquals(9, groups(list).size());
	}

	@Test
	public void anEventShowsItsDetailsAndGoesIntoTheCalendar() {
		MainActivity main = startRegistered();
		ExpandableListView list = eventList(main);
		// Child 0 of group 1 is Jazz Night under 22 December. The packed position is turned into a
		// flat row because performItemClick takes a position counted over all visible headings and
		// rows.
		int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
		View child = list.getExpandableListAdapter().getChildView(1, 0, false, null, list);
		list.performItemClick(child, row, list.getItemIdAtPosition(row));
		EventDetailActivity detail = next(main, EventDetailActivity.class);
		assertEquals("Jazz Night", topBar(detail));

		assertEquals("JAZZ NIGHT", ((TextView) detail.findViewById(R.id.textViewOffersDetailName)).getText().toString());
		assertEquals("22 Dec, 2026", ((TextView) detail.findViewById(R.id.textViewEventDetailStartDate)).getText().toString());
		assertEquals("Jazz Night. All welcome.",
				((TextView) detail.findViewById(R.id.textViewEventDetailDescription)).getText().toString().trim());

		detail.findViewById(R.id.buttonEventDetailAddCalendar).performClick();
		Intent calendar = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, calendar.getAction());
		assertEquals("Jazz Night", calendar.getStringExtra(CalendarContract.Events.TITLE));
		assertEquals("The Sun Inn", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
		// GregorianCalendar counts months from 0, so 11 is December and the expected begin time is
		// local midnight of 22 December 2026.
		assertEquals(new GregorianCalendar(2026, 11, 22).getTimeInMillis(),
				calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		// FlurryAgent's lists keep every event logged earlier in the test, so only the last entry
		// is checked. Its parameters sit at the same index.
		int last = FlurryAgent.loggedEvents.size() - 1;
		assertEquals("EVENT_ADDCALENDAR", FlurryAgent.loggedEvents.get(last));
		assertEquals("Jazz Night", FlurryAgent.loggedParameters.get(last).get("Title"));
		assertEquals("2026-12-22", FlurryAgent.loggedParameters.get(last).get("StartDate"));
	}
}
