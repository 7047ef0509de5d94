/*
 * Launches the app against a local AdServer set to a given mode and value, with MyHttp pointed at
 * it through the myhttp.host property. The tests then check what the ad layout and web view show
 * for each mode, after a tap, after the private timer task runs, and across rotations. Every test
 * that launches creates its server first, so the inherited setUp is disabled. replyDecoding checks
 * MyHttp's reply parsing alone, without launching the app.
 */
package com.pritevo.cctvp2p;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.goolink.comm.MyHttp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.adserver.AdServer;

import java.util.TimerTask;

public class AdsTest extends AppTest {
	private AdServer server;

	/**
	 * Left empty so that no activity starts before a test has created its server.
	 */
	@Override
	public void setUp() {
	}

	private void launchWith(String mode, String value) throws Exception {
		if (controller != null) {
			// Lets one test launch several times by tearing down the previous activity first.
			super.tearDown();
		}
		server = new AdServer(mode, value);
		System.setProperty("myhttp.host", server.getHost());
		launch();
		// Waits until the server has seen the request; the short sleep and idle then let the reply
		// reach the main thread and its UI work run.
		waitFor(() -> server.lastRequest != null);
		Thread.sleep(200);
		idle();
	}

	@Override
	public void tearDown() {
		// Skipped for tests that never created a server, such as replyDecoding, which has no
		// activity to destroy.
		if (server != null) {
			server.stop();
			super.tearDown();
		}
	}

	private View banner() {
		ViewGroup layout = row(R.id.ad_layout);
		return layout.getChildCount() == 0 ? null : layout.getChildAt(0);
	}

	private void turn(String qualifier) {
		RuntimeEnvironment.setQualifiers(qualifier);
		controller.configurationChange(new Configuration(main.getResources().getConfiguration()));
	}

	@Test
	public void googleBannerHidesOnTapAndReturnsOnTimer() throws Exception {
		launchWith("1", "unit-1");
		assertArrayEquals(new String[] { "2", main.getString(R.string.app_name), "2" }, server.lastRequest);
		assertEquals(View.VISIBLE, banner().getVisibility());
		banner().performClick();
		assertEquals(View.GONE, banner().getVisibility());
		// Reflection reaches the private timer task so it can run at once instead of waiting on
		// the real timer.
		java.lang.reflect.Field task = MainActivity.class.getDeclaredField("mTimerTask");
		task.setAccessible(true);
		((TimerTask) task.get(main)).run();
		idle();
		assertEquals(View.VISIBLE, banner().getVisibility());
	}

	@Test
	public void webBannerLoadsTheUrl() throws Exception {
		launchWith("2", "http://127.0.0.1/banner.html");
		WebView web = main.findViewById(R.id.ad_webview);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals("http://127.0.0.1/banner.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void otherModesShowNothing() throws Exception {
		// Covers modes other than 1 and 2, including a negative value and an unknown value.
		for (String mode : new String[] { "3", "-1", "7" }) {
			launchWith(mode, "x");
			assertNull(banner());
			assertEquals(View.GONE, main.findViewById(R.id.ad_webview).getVisibility());
			server.stop();
		}
	}

	@Test
	public void noServerShowsNothing() throws Exception {
		// The server is stopped before launch, so the request to its host fails; the sleep gives
		// that failure time to arrive.
		server = new AdServer("1", "unit-1");
		server.stop();
		System.setProperty("myhttp.host", server.getHost());
		launch();
		Thread.sleep(500);
		idle();
		assertNull(banner());
	}

	@Test
	public void landscapeHidesTheBanner() throws Exception {
		launchWith("1", "unit-1");
		turn("+land");
		assertEquals(View.GONE, banner().getVisibility());
		turn("+port");
		assertEquals(View.VISIBLE, banner().getVisibility());
		// After a tap, the banner stays hidden through a full rotation to landscape and back to
		// portrait.
		banner().performClick();
		turn("+land");
		turn("+port");
		assertEquals(View.GONE, banner().getVisibility());
	}

	@Test
	public void replyDecoding() {
		// A valid field is decoded. A missing key and a value that fails to decode both come back
		// as null, and input that is not JSON or is null gives an all-null array as long as the
		// key list.
		String reply = "{\"re\":\"" + MyHttp.encryption("1") + "\",\"ad\":\"" + MyHttp.encryption("广告") + "\",\"bad\":\"a\"}";
		assertArrayEquals(new String[] { "1", "广告", null, null }, MyHttp.parseJSONDecryption(reply, new String[] { "re", "ad", "gone", "bad" }));
		assertArrayEquals(new String[2], MyHttp.parseJSONDecryption("not json", new String[] { "re", "ad" }));
		assertArrayEquals(new String[1], MyHttp.parseJSONDecryption(null, new String[] { "re" }));
	}
}
