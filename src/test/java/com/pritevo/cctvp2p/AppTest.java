/*
 * Base for the app tests, run under Robolectric. Each test starts from a fresh LoadingActivity and
 * the MainActivity it opens, and tearDown destroys them and resets static state that would
 * otherwise carry into the next test. Helper methods click tabs and panel buttons, read the opened
 * list, add stored devices, and pump the main looper so that posted work runs before assertions.
 */
package com.pritevo.cctvp2p;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.goolink.comm.UpdataStatus;
import com.testService.ConnectionChangeReceiver;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the app as the launcher does: LoadingActivity, then the MainActivity it opens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ActivityController<MainActivity> controller;
	protected MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Points the HTTP host at a loopback address before launch, so the app's requests never
		// leave the machine.
		System.setProperty("myhttp.host", "127.0.0.1:1");
		launch();
	}

	protected void launch() {
		// The static flag outlives the previous test's activity, so it is cleared to let this
		// launch register the receiver again.
		ConnectionChangeReceiver.isRegister = false;
		Activity loading = Robolectric.setupActivity(LoadingActivity.class);
		// MainActivity is built from the intent that LoadingActivity started, and it is given
		// window focus as a real launch would.
		controller = Robolectric.buildActivity(MainActivity.class, shadowOf(loading).getNextStartedActivity()).setup().windowFocusChanged(true);
		main = controller.get();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		// Resets static state that is kept outside the activity, so it does not leak into the next
		// test.
		UpdataStatus.close(true);
		AlarmListener.removeListener(main);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void waitFor(BooleanSupplier condition) {
		// Tries up to 200 times at 50 ms each, about 10 seconds. Each try sleeps in real time for
		// background threads and then advances the main looper by the same amount, and the test
		// fails if the condition is still false at the end.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(condition.getAsBoolean());
	}

	protected void tab(int index) {
		// Child positions in tab_row match the tab indices listed in MainTab_scrolTab.
		row(R.id.tab_row).getChildAt(index).performClick();
		idle();
	}

	/** the ListActivity that the last tab started */
	protected ListView openList() {
		ListActivity list = Robolectric.buildActivity(ListActivity.class, nextStarted(main)).setup().get();
		return (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
	}

	protected ViewGroup row(int id) {
		return main.findViewById(id);
	}

	protected Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static EyeDeviceInfo addDevice(String name, String id, String password, int channels) {
		EyeDeviceInfo info = new EyeDeviceInfo(name, id, "admin", password, channels);
		EyeDeviceManager.getInstance().add(info);
		idle();
		return info;
	}

	/** taps a device in the panel, then one of its channels */
	protected void playChannel(int device, int channel) {
		// Tapping the device rebuilds channel_row for it, which is why the channel lookup comes
		// after the first click.
		row(R.id.device_row).getChildAt(device).performClick();
		row(R.id.channel_row).getChildAt(channel).performClick();
		idle();
	}

	protected View pane(int index) {
		ViewGroup pad = main.findViewById(R.id.view_set);
		// The pad is made of rows holding two panes each; for example, index 3 is row 1, column 1.
		return ((ViewGroup) pad.getChildAt(index / 2)).getChildAt(index % 2);
	}
}
