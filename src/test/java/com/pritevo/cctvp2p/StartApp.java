/*
 * Starts the app as a user would and saves a picture of the main screen. An AdServer starts first,
 * and its host goes into the myhttp.host system property. LoadingActivity is set up, and the
 * activity it starts is launched as MainActivity with window focus. Forty rounds of a 100 ms sleep
 * plus a main-looper idle let background work post its results. The decor view is then drawn to
 * target/screen.png, and the ad server is stopped.
 */
package com.pritevo.cctvp2p;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.adserver.AdServer;

import java.io.FileOutputStream;

/** The start, not a test: mvn -B -q test -Dtest=StartApp writes the main screen to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		AdServer ads = new AdServer("1", "banner");
		System.setProperty("myhttp.host", ads.getHost());
		Activity loading = Robolectric.setupActivity(LoadingActivity.class);
		Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(loading).getNextStartedActivity()).setup().windowFocusChanged(true).get();
		for (int i = 0; i < 40; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View root = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ads.stop();
	}
}
