/*
 * Shows JPEG frames in an ImageView. showFrame decodes a live frame on the calling thread. play
 * first indexes a .rec file and then starts a background thread that reads each frame by offset
 * and posts it to the UI thread once its paced time has come. pause, seekTo and setSpeed only
 * write volatile fields that the loop reads on every pass. stop, or a new play, ends the loop by
 * clearing or replacing mPlayThread.
 */
package com.video.h264;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows JPEG frames: live ones handed in by the pad, or those of a .rec recording (records of
 * long ms from the start, int length, JPEG bytes), each at its timestamp scaled by the speed.
 */
public class EyeVideoView extends ImageView {
	private Thread mPlayThread;
	/**
	 * mSeekTo is -1 when no seek is pending; mTimestamp is the time of the frame most recently
	 * read, or the target of the last seek.
	 */
	private volatile long mDuration, mTimestamp, mSeekTo = -1;
	private volatile boolean mPaused, mReset;
	private volatile int mSpeedNum = 1, mSpeedDen = 1;

	public EyeVideoView(Context context) {
		this(context, null);
	}

	public EyeVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		showFrame(null);
	}

	/** A live frame; null shows black. */
	public void showFrame(byte[] jpeg) {
		// If decoding fails, the bitmap stays null and the previous image is left on screen; only
		// a null input switches to black.
		Bitmap bitmap = jpeg == null ? null : BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		if (jpeg == null) {
			setImageDrawable(new ColorDrawable(Color.BLACK));
		} else if (bitmap != null) {
			setImageBitmap(bitmap);
		}
	}

	public void play(File file) {
		// Ends any current playback first, so only one loop thread is alive at a time.
		stop();
		final List<long[]> index = new ArrayList<long[]>();
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			// Each entry is {time, data offset, length}, and 12 is the 8-byte long plus the 4-byte
			// int. For example, a first frame of 100 bytes gives {t, 12, 100}, and the next header
			// starts at offset 112 with its data at 124.
			for (long offset = 0;; offset += 12 + index.get(index.size() - 1)[2]) {
				long time = in.readLong();
				int length = in.readInt();
				in.skipBytes(length);
				index.add(new long[] { time, offset + 12, length });
			}
		} catch (EOFException e) {
			// 文件结束
		} catch (IOException e) {
			// Any read error other than end of file abandons the file, with nothing started.
			return;
		}
		if (index.isEmpty()) {
			return;
		}
		// The duration is the last frame's timestamp, so a file with a single frame at 0 reports
		// 0.
		mDuration = index.get(index.size() - 1)[0];
		mTimestamp = 0;
		mPaused = false;
		mPlayThread = new Thread(() -> playLoop(file, index), "EyeVideoView");
		mPlayThread.start();
	}

	private void playLoop(File file, List<long[]> index) {
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			int i = 0;
			long startWall = 0, startTime = 0;
			mReset = true;
			// The loop runs until stop clears mPlayThread or a new play replaces it.
			while (mPlayThread == Thread.currentThread()) {
				if (mSeekTo >= 0) {
					// Finds the first frame at or after the target, capped at the last frame. For
					// example, with frames at 0, 40 and 80 ms, seeking to 50 picks the frame at 80
					// and seeking to 500 also picks the frame at 80.
					for (i = 0; i < index.size() - 1 && index.get(i)[0] < mSeekTo; i++) {
					}
					mTimestamp = mSeekTo;
					mSeekTo = -1;
					mReset = true;
				}
				if (mPaused || i >= index.size()) {
					Thread.sleep(20);
					// Idles while paused or past the end. Setting mReset here means that resuming
					// restarts the clock from the current frame instead of rushing to catch up.
					mReset = true;
					continue;
				}
				long now = System.currentTimeMillis();
				if (mReset) {
					startWall = now;
					startTime = index.get(i)[0];
					mReset = false;
				}
				// Timestamps are scaled by den/num. For example, at speed 2/1 a frame 1000 ms
				// after startTime is due 500 ms after startWall.
				long due = startWall + (index.get(i)[0] - startTime) * mSpeedDen / mSpeedNum;
				if (now < due) {
					// Sleeps at most 20 ms, so that a pause, seek, speed change or stop is noticed
					// within that time.
					Thread.sleep(Math.min(due - now, 20));
					continue;
				}
				final byte[] jpeg = new byte[(int) index.get(i)[2]];
				raf.seek(index.get(i)[1]);
				raf.readFully(jpeg);
				mTimestamp = index.get(i++)[0];
				// The frame is shown through post because views may only be changed on the UI
				// thread; jpeg is a new array each pass, so a queued frame is not overwritten.
				post(() -> showFrame(jpeg));
			}
		} catch (IOException | InterruptedException e) {
			// 停止
		}
	}

	public void stop() {
		Thread thread = mPlayThread;
		mPlayThread = null;
		if (thread != null) {
			// The interrupt breaks the loop out of Thread.sleep, and the resulting
			// InterruptedException ends the thread.
			thread.interrupt();
		}
		mDuration = 0;
	}

	public void pause(boolean pause) {
		mPaused = pause;
	}

	public void seekTo(long ms) {
		mSeekTo = ms;
	}

	/** num/den times the recorded pace */
	public void setSpeed(int num, int den) {
		mSpeedNum = num;
		mSpeedDen = den;
		mReset = true;
	}

	/** 0 while live or nothing is open */
	public long getDuration() {
		return mDuration;
	}

	/** ms of the frame shown */
	public long getPlayingTimestamp() {
		return mTimestamp;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops playback when the view leaves the window, so the loop thread does not keep reading
		// the file.
		stop();
	}
}
