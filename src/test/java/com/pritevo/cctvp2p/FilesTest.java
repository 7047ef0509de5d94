/*
 * Tests the file browser and the playback screen on files written by the test itself. makeFiles
 * takes one JPEG frame from the camera and saves it as a snapshot. It also repeats the frame as a
 * two-second recording with a thumbnail, then opens FileManagerActivity. The list and the grid
 * show the same files, and their adapters decide which rows accept taps. Tapping a recording
 * starts PlayBackActivity, and the tests check its pause, seek and speed controls against the
 * video view's timestamp.
 */
package com.pritevo.cctvp2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ui.pack.ItemAdapter;
import com.video.h264.EyeVideoView;
import com.video.h264.GlobalUtil;

import common.file.FileManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.p2p.P2PCameras;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

public class FilesTest extends AppTest {
	/**
	 * Set by makeFiles or directly by a test; list and row read their views from it.
	 */
	private FileManagerActivity files;
	private File jpg, rec;

	/** a snapshot of channel 3 and a 2 s recording of channel 12, as AllViewSet lays them out */
	private void makeFiles() throws IOException {
		// One frame from channel 0 of GL0001 serves as the image data for every file written
		// below.
		int handle = P2PCameras.open("GL0001", 0);
		byte[] jpeg = P2PCameras.readFrame(handle);
		P2PCameras.close(handle);
		// Channel arguments are zero-based: 2 and 11 appear as channel:03 and channel:12 in the
		// row info.
		jpg = FileManager.newFile(main, "Door", 2, ".jpg");
		new FileOutputStream(jpg).write(jpeg);
		rec = FileManager.newFile(main, "Door", 11, ".rec");
		// Each record is a long timestamp in ms, an int length, then the frame bytes; t from 0 to
		// 2000 step 100 writes 21 records.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(rec))) {
			for (int t = 0; t <= 2000; t += 100) {
				out.writeLong(t);
				out.writeInt(jpeg.length);
				out.write(jpeg);
			}
		}
		// The thumbnail's folder may not exist yet, so it is created before writing.
		FileManager.getVideoThumbnail(rec).getParentFile().mkdirs();
		new FileOutputStream(FileManager.getVideoThumbnail(rec)).write(jpeg);
		// Makes the recording one second newer than the snapshot; the tests expect it at position
		// 0.
		rec.setLastModified(jpg.lastModified() + 1000);
		files = Robolectric.setupActivity(FileManagerActivity.class);
	}

	private AbsListView list(int id) {
		return files.findViewById(id);
	}

	private View row(int id, int position) {
		AbsListView view = list(id);
		// Builds a fresh row from the adapter instead of relying on what the list has laid out.
		return view.getAdapter().getView(position, null, view);
	}

	@Test
	public void listAndGridShowTheFiles() throws Exception {
		makeFiles();
		assertEquals(rec, list(R.id.file_list).getItemAtPosition(0));
		TextView info = (TextView) row(R.id.file_list, 1).findViewById(R.id.item_info);
		assertTrue(info.getText().toString().startsWith("Door, channel:03, size:"));
		info = (TextView) row(R.id.file_list, 0).findViewById(R.id.item_info);
		assertTrue(info.getText().toString().startsWith("Door, channel:12, size:"));
		// Joins every thread named Updata Bitmap so no load is still running when the cache is
		// cleaned.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("Updata Bitmap")) {
				thread.join();
			}
		}
		// the picture row, bound again after the cache is cleaned, keeps no recycled bitmap
		View shown = row(R.id.file_list, 1);
		ItemAdapter adapter = (ItemAdapter) list(R.id.file_list).getAdapter();
		adapter.clean();
		adapter.getView(1, shown, list(R.id.file_list));
		BitmapDrawable image = (BitmapDrawable) ((ImageView) shown.findViewById(R.id.item_image)).getDrawable();
		assertFalse(image.getBitmap().isRecycled());
		// The switch button shows the grid, which holds the same two files.
		files.findViewById(R.id.file_switch).performClick();
		assertTrue(list(R.id.file_grid).isShown());
		assertEquals(2, list(R.id.file_grid).getCount());
	}

	@Test
	public void editDeletesOnTap() throws IOException {
		makeFiles();
		files.findViewById(R.id.file_edit).performClick();
		// In edit mode each row shows the delete mark, and a tap deletes the file and its
		// thumbnail instead of opening it.
		assertEquals(View.VISIBLE, row(R.id.file_list, 0).findViewById(R.id.item_delected_image).getVisibility());
		list(R.id.file_list).performItemClick(null, 0, 0);
		assertFalse(rec.exists() || FileManager.getVideoThumbnail(rec).exists());
		assertEquals(1, list(R.id.file_list).getCount());
		files.findViewById(R.id.file_edit).performClick();
		assertEquals(View.GONE, row(R.id.file_list, 0).findViewById(R.id.item_delected_image).getVisibility());
	}

	@Test
	public void recordingBeingWrittenIsDisabled() throws IOException {
		makeFiles();
		// A path in luxiangFile[0] marks a recording as still being written, so both adapters
		// disable that row; the path is reset for later tests.
		GlobalUtil.luxiangFile[0] = rec.getPath();
		assertFalse(list(R.id.file_list).getAdapter().isEnabled(0));
		assertFalse(list(R.id.file_grid).getAdapter().isEnabled(0));
		assertTrue(list(R.id.file_list).getAdapter().isEnabled(1));
		GlobalUtil.luxiangFile[0] = "";
	}

	@Test
	public void recordingPlaysBack() throws Exception {
		makeFiles();
		list(R.id.file_list).performItemClick(null, 0, 0);
		ActivityController<PlayBackActivity> playback = Robolectric.buildActivity(PlayBackActivity.class, nextStarted(files)).setup();
		PlayBackActivity play = playback.get();
		EyeVideoView video = play.findViewById(R.id.play_video);
		// The records span 0 to 2000 ms, giving a total time of 00:02.
		waitFor(() -> ((TextView) play.findViewById(R.id.txt_total_time)).getText().toString().equals("00:02"));
		waitFor(() -> video.getPlayingTimestamp() >= 300);
		play.findViewById(R.id.btn_pause_play).performClick();
		Thread.sleep(100);
		// The timestamp is read 100 ms after pausing and must not change over the next 300 ms.
		long paused = video.getPlayingTimestamp();
		Thread.sleep(300);
		assertEquals(paused, video.getPlayingTimestamp());
		play.findViewById(R.id.btn_pause_play).performClick();
		SeekBar seek = play.findViewById(R.id.seekbar_progress);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
		// While dragging, playback updates must not move the bar, which still reads 750 after 1.5
		// s of looper time; releasing seeks past 1500 ms.
		drag.onStartTrackingTouch(seek);
		seek.setProgress(750);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(750, seek.getProgress());
		drag.onStopTrackingTouch(seek);
		waitFor(() -> video.getPlayingTimestamp() >= 1500);
		play.findViewById(R.id.btn_video_fastforward).performClick();
		// One fast-forward shows speed 2; two rewinds then bring it to 1/2.
		assertEquals("2", ((TextView) play.findViewById(R.id.txt_video_speed)).getText().toString());
		play.findViewById(R.id.btn_video_rewind).performClick();
		play.findViewById(R.id.btn_video_rewind).performClick();
		assertEquals("1/2", ((TextView) play.findViewById(R.id.txt_video_speed)).getText().toString());
		long start = video.getPlayingTimestamp();
		// Seeking to 0 must bring playback back near the start within 600 ms.
		video.seekTo(0);
		Thread.sleep(600);
		assertTrue(video.getPlayingTimestamp() <= 400 && start >= 1500);
		// once the screen is closed, its control no longer polls the stopped video
		playback.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(View.VISIBLE, ((ViewGroup) play.findViewById(R.id.play_control)).getChildAt(0).getVisibility());
	}

	@Test
	public void emptyFolderShowsEmptyList() {
		// Without makeFiles the folder holds nothing, so the list is empty.
		files = Robolectric.setupActivity(FileManagerActivity.class);
		assertEquals(0, list(R.id.file_list).getCount());
	}
}
