/*
 * Tests the live-view controls end to end. Each test adds a camera through the shared helpers and
 * usually starts a channel, then taps a tab or a PTZ-page button. It then checks what P2PCameras
 * recorded for the device, the latest toast, the files written under FileManager's root, or
 * whether a tab is marked. Most controls need a playing channel first, so tests call playDoor
 * before opening a tab.
 */
package com.pritevo.cctvp2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.goolink.comm.EyeRemoteCommand;
import com.video.h264.GlobalUtil;

import common.file.FileManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.p2p.P2PCameras;

import java.io.File;

public class ControlsTest extends AppTest {
	/**
	 * Adds the four-channel device Door, plays its channel 0 in pane 0 and waits until that pane
	 * shows a bitmap, so later steps act on a stream that has delivered a frame.
	 */
	private void playDoor() {
		addDevice("Door", "GL0001", "1234", 4);
		playChannel(0, 0);
		waitFor(() -> ((android.widget.ImageView) pane(0)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
	}

	/**
	 * Sends one bare MotionEvent at (1,1) to child number button of the PTZ page; only the action
	 * code matters to the handlers tested here.
	 */
	private void touch(int button, int action) {
		View view = row(R.id.ptz_page).getChildAt(button);
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1, 1, 0));
	}

	/**
	 * A control tab counts as on when its view in the tab row is selected.
	 */
	private boolean marked(int tab) {
		return row(R.id.tab_row).getChildAt(tab).isSelected();
	}

	/**
	 * The test expects snapshots of Door's channel 0 in a folder named 1 under the device folder.
	 */
	private File dir() {
		return new File(FileManager.getRoot(main), "Door/1");
	}

	@Test
	public void ptzPressAndRelease() {
		addDevice("Door", "GL0001", "1234", 4);
		tab(1);
		// With no channel playing, pressing a PTZ button must leave the last PTZ command at 0.
		touch(0, MotionEvent.ACTION_DOWN);
		assertEquals(0, P2PCameras.lastPtz("GL0001"));
		playChannel(0, 0);
		tab(1);
		// Expected command for each PTZ button; index i must match child i of the PTZ page.
		int[] commands = { EyeRemoteCommand.DirectUp, EyeRemoteCommand.DirectDown, EyeRemoteCommand.DirectLeft, EyeRemoteCommand.DirectRight, EyeRemoteCommand.ZoomIn, EyeRemoteCommand.ZoomOut, EyeRemoteCommand.FocusInc, EyeRemoteCommand.FocusDec, EyeRemoteCommand.ApertureDec, EyeRemoteCommand.ApertureInc };
		for (int i = 0; i < commands.length; i++) {
			touch(i, MotionEvent.ACTION_DOWN);
			assertEquals(commands[i], P2PCameras.lastPtz("GL0001"));
			// Release must send 0, so a command still set after ACTION_UP fails the test.
			touch(i, MotionEvent.ACTION_UP);
			assertEquals(0, P2PCameras.lastPtz("GL0001"));
		}
	}

	/**
	 * Presses and releases a lock button, types the password, confirms with the positive button,
	 * then idles so the resulting toast is posted.
	 */
	private void lockDialog(int button, String password) {
		touch(button, MotionEvent.ACTION_DOWN);
		touch(button, MotionEvent.ACTION_UP);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText3)).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void lockAndUnlock() {
		playDoor();
		tab(1);
		// An empty password keeps the dialog open; button 10 locks with 9, so unlocking with 8
		// through button 11 is refused and unlocking with 9 succeeds.
		lockDialog(10, "");
		assertEquals(main.getString(R.string.lock_password_null), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		lockDialog(10, "9");
		assertEquals(main.getString(R.string.lock_done), ShadowToast.getTextOfLatestToast());
		lockDialog(11, "8");
		assertEquals(main.getString(R.string.lock_refused), ShadowToast.getTextOfLatestToast());
		lockDialog(11, "9");
		assertEquals(main.getString(R.string.lock_done), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void snapshotSavesAJpeg() {
		playDoor();
		tab(3);
		assertEquals(main.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
		// Relies on the folder holding only the new snapshot, since listFiles has no set order.
		assertTrue(dir().listFiles()[0].getName().endsWith(".jpg"));
	}

	@Test
	public void recordStartsAndStops() throws Exception {
		playDoor();
		tab(4);
		assertTrue(marked(4));
		// While recording, luxiangFile[0] holds pane 0's file path and its thumbnail already
		// exists.
		File rec = new File(GlobalUtil.luxiangFile[0]);
		assertTrue(FileManager.getVideoThumbnail(rec).exists());
		Thread.sleep(500);
		tab(4);
		assertFalse(marked(4));
		// Stopping clears the path to an empty string; the half-second wait lets the file pass 100
		// bytes.
		assertEquals("", GlobalUtil.luxiangFile[0]);
		assertTrue(rec.length() > 100);
	}

	@Test
	public void recordFailsWhenTheFileCannotBeWritten() throws Exception {
		playDoor();
		// A plain file named Door blocks the device folder, so recording cannot start and keeps no
		// path.
		new File(FileManager.getRoot(main), "Door").createNewFile();
		tab(4);
		assertFalse(marked(4));
		assertEquals("", GlobalUtil.luxiangFile[0]);
	}

	@Test
	public void audioPlaysTheDevicePcm() {
		tab(5);
		assertEquals(main.getString(R.string.audio_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(marked(5));
		playDoor();
		int[] written = { 0 };
		// Adds up the bytes every AudioTrack writes; the one-element array lets the lambda change
		// the count.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> written[0] += data.length);
		tab(5);
		assertTrue(marked(5));
		waitFor(() -> written[0] > 0);
		tab(5);
		assertFalse(marked(5));
	}

	@Test
	public void talkSendsAndIsRefusedOnABusySpeaker() {
		playDoor();
		long sent = P2PCameras.talkBytes("GL0001");
		tab(6);
		// Turning talk on also turns audio on, and the bytes sent to GL0001 must grow.
		assertTrue(marked(5) && marked(6));
		waitFor(() -> P2PCameras.talkBytes("GL0001") > sent);
		row(R.id.channel_row).getChildAt(1).performClick();
		pane(1).performClick();
		// While pane 0 still talks, talk from pane 1 of the same device must fail with talk_fail.
		tab(6);
		waitFor(() -> main.getString(R.string.talk_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(marked(6));
		pane(0).performClick();
		// Back on pane 0, tapping talk again turns off both talk and audio.
		tab(6);
		assertFalse(marked(5) || marked(6));
	}
}
