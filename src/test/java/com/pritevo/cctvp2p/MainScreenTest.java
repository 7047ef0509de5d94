/*
 * Checks the main screen's layout and its tab row. On start it looks for the four panes, the
 * device page, eleven tabs and the lower tab strip. Tabs 1 and 10 swap the page under the pad, and
 * each more-page button must open its expected screen. The tests also cover settings applied on
 * refocus, orientation changes, the quit dialog on back, and the analytics agent following the
 * activity's resume and pause.
 */
package com.pritevo.cctvp2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gooclinet.adapter.EyeFrameQueue;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends AppTest {
	@Test
	public void startShowsPadPanelAndTabs() {
		for (int i = 0; i < 4; i++) {
			assertTrue(pane(i).isShown());
		}
		assertTrue(main.findViewById(R.id.device_page).isShown());
		assertEquals(11, row(R.id.tab_row).getChildCount());
		assertTrue(main.findViewById(R.id.maintab_fliptab_padui_style2).isShown());
	}

	@Test
	public void ptzPageAndMoreRowToggle() {
		tab(1);
		assertTrue(main.findViewById(R.id.ptz_page).isShown());
		tab(10);
		assertTrue(main.findViewById(R.id.more_page).isShown());
		assertFalse(main.findViewById(R.id.ptz_page).isShown());
		assertTrue(row(R.id.tab_row).getChildAt(10).isSelected());
		// Expected screen for each more-page button, in child order.
		Class<?>[] targets = { ListActivity.class, FileManagerActivity.class, ListActivity.class, SoftSetting.class, HelpAndFeedbackActivity.class };
		for (int i = 0; i < 5; i++) {
			row(R.id.more_page).getChildAt(i).performClick();
			assertEquals(targets[i].getName(), nextStarted(main).getComponent().getClassName());
		}
		// Tab 10 again returns to the device page and clears its mark.
		tab(10);
		assertTrue(main.findViewById(R.id.device_page).isShown());
		assertFalse(row(R.id.tab_row).getChildAt(10).isSelected());
	}

	@Test
	public void softSettingAppliesOnFocus() {
		tab(8);
		SoftSetting setting = Robolectric.buildActivity(SoftSetting.class, nextStarted(main)).setup().get();
		setting.findViewById(R.id.set_realtime).performClick();
		setting.findViewById(R.id.set_ratio).performClick();
		setting.findViewById(R.id.view_1).performClick();
		// The main screen applies settings only when its window regains focus, hence the toggle.
		// The result is one pane with FIT_CENTER and a real-time queue that returns the newest of
		// two frames.
		controller.windowFocusChanged(false).windowFocusChanged(true);
		assertTrue(pane(0).isShown());
		assertFalse(pane(1).isShown());
		assertEquals(ImageView.ScaleType.FIT_CENTER, ((ImageView) pane(0)).getScaleType());
		EyeFrameQueue queue = new EyeFrameQueue();
		queue.put(new byte[1]);
		queue.put(new byte[2]);
		assertEquals(2, queue.take().length);
	}

	@Test
	public void helpShowsText() {
		tab(9);
		ViewGroup content = (ViewGroup) Robolectric.buildActivity(HelpAndFeedbackActivity.class, nextStarted(main)).setup().get().findViewById(android.R.id.content);
		assertEquals(main.getString(R.string.help_text), ((TextView) content.getChildAt(0)).getText().toString());
	}

	@Test
	public void landscapeFillsTheScreen() {
		View pad = main.findViewById(R.id.view_set);
		// Landscape hides the middle panel and tab strip and makes the pad fill the height.
		// Portrait sets the pad height to three quarters of the width, e.g. 540 px for 720 px.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(new Configuration(main.getResources().getConfiguration()));
		assertFalse(main.findViewById(R.id.midle).isShown());
		assertFalse(main.findViewById(R.id.maintab_fliptab_padui_style2).isShown());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, pad.getLayoutParams().height);
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange(new Configuration(main.getResources().getConfiguration()));
		assertTrue(main.findViewById(R.id.midle).isShown());
		assertEquals(main.getResources().getDisplayMetrics().widthPixels * 3 / 4, pad.getLayoutParams().height);
	}

	@Test
	public void backAsksToQuit() {
		// Back is consumed and asks first: the negative button keeps the screen, the positive
		// finishes it.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void analyticsFollowsTheActivity() {
		// MobclickAgent.current holds the activity while resumed and is null while paused.
		assertSame(main, MobclickAgent.current);
		controller.pause();
		assertNull(MobclickAgent.current);
		controller.resume();
		assertSame(main, MobclickAgent.current);
	}
}
