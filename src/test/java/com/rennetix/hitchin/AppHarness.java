package com.rennetix.hitchin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.AdapterView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * What the tests share: the feeds of stubs/feeds served on this machine (the app is pointed at them
 * through hitchin.host before MainActivity loads), the app's start, and waits for its work.
 */
public final class AppHarness {

	static {
		if (System.getProperty("hitchin.host") == null) {
			try {
				final Path feeds = Paths.get("stubs", "feeds").toAbsolutePath();
				HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				server.createContext("/", exchange -> {
					Path file = feeds.resolve(exchange.getRequestURI().getPath().substring(1));
					byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
					exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
					try (OutputStream out = exchange.getResponseBody()) {
						out.write(body);
					}
				});
				server.start();
				System.setProperty("hitchin.host", "127.0.0.1:" + server.getAddress().getPort());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private AppHarness() {
	}

	/** Starts the app as the launcher does, registered or not. */
	public static MainActivity start(boolean registered) {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean("isRegistered", registered).commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Starts the app registered and waits until the offers download of its start is done. */
	public static MainActivity startRegistered() {
		MainActivity main = start(true);
		final Dialog progress = ShadowDialog.getLatestDialog();
		finishBackgroundWork();
		waitFor(() -> !progress.isShowing());
		return main;
	}

	/** Opens a section of the drawer menu and waits for its screen. */
	public static <T extends Fragment> T openSection(MainActivity main, int position, final Class<T> type) {
		final FragmentManager fragments = main.getSupportFragmentManager();
		click(main.findViewById(R.id.left_drawer), position);
		waitFor(() -> type.isInstance(fragments.findFragmentById(R.id.content_frame)));
		return type.cast(fragments.findFragmentById(R.id.content_frame));
	}

	/** Fills in the registration form and sends it. */
	public static void register(Activity form, String email, String gender, String age) {
		((TextView) form.findViewById(R.id.editTextRegisterEmail)).setText(email);
		((TextView) form.findViewById(R.id.editTextRegisterGender)).setText(gender);
		((TextView) form.findViewById(R.id.editTextRegisterAge)).setText(age);
		form.findViewById(R.id.buttonRegister).performClick();
	}

	/** Hands a finished activity's result to the activity that started it, as Android does. */
	public static void returnResult(Activity caller, Activity finished) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the activity that the given one started last, as Android would. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			fail("expected " + type.getSimpleName() + " to be started, got " + intent);
		}
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** Taps a row of a list. */
	public static void click(View list, int position) {
		AdapterView<?> adapter = (AdapterView<?>) list;
		adapter.performItemClick(adapter.getAdapter().getView(position, null, adapter), position,
				adapter.getItemIdAtPosition(position));
		settle((Activity) list.getContext());
	}

	/**
	 * Runs the main looper a second ahead, drawing the screen as it goes (the drawer moves only
	 * while it is drawn), so that animations end.
	 */
	public static void settle(Activity activity) {
		View screen = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			screen.draw(canvas);
		}
	}

	/** Waits until every AsyncTask so far has run, and their results have reached the main thread. */
	public static void finishBackgroundWork() {
		final CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		try {
			if (!done.await(30, TimeUnit.SECONDS)) {
				fail("background work did not finish");
			}
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of a list's rows, each row's texts joined by "|". */
	public static List<String> rows(View list) {
		ListView listView = (ListView) list;
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			rows.add(texts(listView.getAdapter().getView(i, null, listView)));
		}
		return rows;
	}

	/** The title in the top bar that a screen sets on its action bar. */
	public static String topBar(Activity screen) {
		return ((TextView) screen.getActionBar().getCustomView().findViewById(R.id.titleBar)).getText().toString();
	}

	public static String texts(View row) {
		if (row instanceof TextView) {
			return ((TextView) row).getText().toString();
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
			String child = texts(((ViewGroup) row).getChildAt(i));
			text.append(text.length() > 0 && child.length() > 0 ? "|" : "").append(child);
		}
		return text.toString();
	}

	/** Types into a search box as a user does, one key at a time. */
	public static void type(View box, String text) {
		for (int i = 1; i <= text.length(); i++) {
			((TextView) box).setText(text.substring(0, i));
		}
	}

	/** Runs the main looper until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("condition not met in time");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
