/*
 * Tests the live view: the four-pane pad (AllViewSet), the channel row and the device row. Tests
 * play channels through the shared helpers. They then check which panes show frames, which buttons
 * are selected, and the channel button colors for the focused pane versus other playing panes.
 * Tapping a pane moves the focus, and the tab marks follow the focused pane's state.
 * EyeFrameQueue's quality and real-time modes are checked here as well.
 */
package com.pritevo.cctvp2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.gooclinet.adapter.EyeFrameQueue;
import com.ui.pack.AllViewSet;

import common.device.EyeDeviceManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.p2p.P2PCameras;

public class LiveTest extends AppTest {
	private static final int FOCUSED = 0xFFE67800, PLAYING = 0xFF1565C0;

	private int color(int channel) {
		return ((ColorDrawable) row(R.id.channel_row).getChildAt(channel).getBackground()).getColor();
	}

	private AllViewSet pad() {
		return main.findViewById(R.id.view_set);
	}

	/**
	 * Returns null when the pane shows no bitmap, as after stop.
	 */
	private Bitmap frame(int pane) {
		Drawable drawable = ((ImageView) pane(pane)).getDrawable();
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	@Test
	public void playShowsMovingFrames() {
		addDevice("Door", "GL0001", "1234", 4);
		playChannel(0, 0);
		row(R.id.channel_row).getChildAt(1).performClick();
		waitFor(() -> frame(0) != null && frame(1) != null);
		Bitmap first = frame(0);
		// Waits for a different frame in pane 0, so a stream that shows only one still image
		// fails.
		waitFor(() -> !frame(0).sameAs(first));
		assertTrue(row(R.id.channel_row).getChildAt(0).isSelected());
		assertTrue(row(R.id.channel_row).getChildAt(1).isSelected());
		assertFalse(row(R.id.channel_row).getChildAt(2).isSelected());
		assertEquals(FOCUSED, color(0));
		// Once empty pane 2 is focused, reselecting Door shows channel 0 in the playing color, not
		// the focused one.
		pane(2).performClick();
		row(R.id.device_row).getChildAt(0).performClick();
		assertEquals(PLAYING, color(0));
	}

	@Test
	public void stopEmptiesThePaneAndResetsMarks() {
		addDevice("Door", "GL0001", "1234", 4);
		playChannel(0, 0);
		waitFor(() -> frame(0) != null);
		tab(5);
		assertTrue(row(R.id.tab_row).getChildAt(5).isSelected());
		// Tapping the playing channel's button stops it; the pane goes empty and the audio mark
		// clears.
		row(R.id.channel_row).getChildAt(0).performClick();
		assertFalse(row(R.id.tab_row).getChildAt(5).isSelected());
		assertEquals(null, frame(0));
		assertFalse(row(R.id.channel_row).getChildAt(0).isSelected());
	}

	@Test
	public void tapFocusesAPane() {
		addDevice("Door", "GL0001", "1234", 4);
		addDevice("Gate", "GL0002", "", 1);
		playChannel(0, 0);
		tab(5);
		playChannel(1, 0);
		// Focusing pane 1 selects Gate and shows its own audio state, which is off; refocusing
		// pane 0 restores Door's mark.
		pane(1).performClick();
		assertTrue(pane(1).isSelected());
		assertTrue(row(R.id.device_row).getChildAt(1).isSelected());
		assertFalse(row(R.id.tab_row).getChildAt(5).isSelected());
		pane(0).performClick();
		assertTrue(row(R.id.device_row).getChildAt(0).isSelected());
		assertTrue(row(R.id.tab_row).getChildAt(5).isSelected());
		pane(3).performClick();
		// With empty pane 3 focused, a newly played channel lands in pane 3.
		playChannel(0, 1);
		assertEquals(3, pad().getPlayIndex("Door", 1));
	}

	@Test
	public void onePaneAndQueueModes() {
		addDevice("Door", "GL0001", "1234", 4);
		playChannel(0, 0);
		row(R.id.channel_row).getChildAt(1).performClick();
		// changeView(1) shows one pane; setFoceView(1) then shows pane 1 alone, and
		// setVideoStyle(false) stretches it to FIT_XY.
		pad().changeView(1);
		assertTrue(pane(0).isShown());
		assertFalse(pane(1).isShown());
		pane(0).performClick();
		pad().setFoceView(1);
		assertTrue(pane(1).isShown());
		assertFalse(pane(0).isShown());
		pad().setVideoStyle(false);
		assertEquals(ImageView.ScaleType.FIT_XY, ((ImageView) pane(1)).getScaleType());
		EyeFrameQueue queue = new EyeFrameQueue();
		EyeFrameQueue.setQuality();
		for (int i = 1; i <= 30; i++) {
			queue.put(new byte[i]);
		}
		// In quality mode, after frames of sizes 1 to 30, the first one taken has size 6. In
		// real-time mode take returns the newest frame, size 30, and then null.
		assertEquals(6, queue.take().length);
		EyeFrameQueue.setRealTime();
		assertEquals(30, queue.take().length);
		assertEquals(null, queue.take());
	}

	@Test
	public void channelListPlaysAndFocuses() {
		addDevice("Door", "GL0001", "1234", 4);
		playChannel(0, 0);
		tab(7);
		ListView view = openList();
		ListActivity list = (ListActivity) view.getContext();
		view.performItemClick(null, 0, 0);
		view.performItemClick(null, 2, 0);
		// The intent fetched after both taps carries comefrom list_play; delivering it plays
		// channel 2 in pane 1 and focuses it.
		Intent intent = nextStarted(list);
		assertEquals("list_play", intent.getStringExtra("comefrom"));
		controller.newIntent(intent);
		assertEquals(1, pad().getPlayIndex("Door", 2));
		assertEquals(2, pad().getFocusePlayIndet().getChanIndex());
		pane(0).performClick();
		// Delivering the same intent again opens no new pane, and focus returns to channel 2.
		controller.newIntent(intent);
		assertEquals(2, pad().getAllPlayIdent().size());
		assertEquals(2, pad().getFocusePlayIndet().getChanIndex());
	}

	@Test
	public void alarmOpensTheChannel() {
		addDevice("Door", "GL0001", "1234", 4);
		// An alarm on channel 3 finishes the main screen and restarts it with comefrom alarm;
		// rebuilt from that intent, the screen focuses and runs channel 3.
		P2PCameras.raiseAlarm("GL0001", 3);
		idle();
		assertTrue(main.isFinishing());
		Intent intent = nextStarted(main);
		assertEquals("alarm", intent.getStringExtra("comefrom"));
		tearDown();
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true);
		main = controller.get();
		assertEquals(3, pad().getFocusePlayIndet().getChanIndex());
		assertTrue(pad().isRunningFC());
	}

	@Test
	public void pauseReconnectAndChannelCount() {
		addDevice("Door", "GL0001", "1234", 1);
		playChannel(0, 0);
		// Door was added with one channel; after connecting, the row and the stored device both
		// report 4.
		waitFor(() -> row(R.id.channel_row).getChildCount() == 4);
		assertEquals(4, EyeDeviceManager.getInstance().getDeviceInfo("Door").getChannelNum());
		// Pause stops every pane, and resume plays Door channel 0 in pane 0 again.
		controller.pause();
		assertTrue(pad().getAllPlayIdent().isEmpty());
		controller.resume();
		assertEquals(0, pad().getPlayIndex("Door", 0));
		waitFor(() -> frame(0) != null);
		tab(5);
		P2PCameras.drop("GL0001");
		// A dropped connection clears the audio mark; frames that change afterwards show the
		// stream came back.
		waitFor(() -> !row(R.id.tab_row).getChildAt(5).isSelected());
		Bitmap before = frame(0);
		waitFor(() -> !frame(0).sameAs(before));
	}
}
