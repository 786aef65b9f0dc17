package com.rennetix.hitchin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start here, doing Android's part and no more: it launches MainActivity as the launcher
 * does, and the activity that MainActivity starts (the registration form on a first run), runs the
 * main looper until the start's work is done, then writes the screen to target/start.png. The
 * start script runs it beside the feed stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent started = shadowOf(screen).getNextStartedActivity();
		if (started != null) {
			Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, started).setup().get();
		}

		long end = System.currentTimeMillis() + 60000;
		Dialog dialog = ShadowDialog.getLatestDialog();
		while (dialog != null && dialog.isShowing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}

		View view = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target", "start.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot of " + screen.getClass().getSimpleName() + ": " + file);
	}
}
