package com.gooclinet.adapter;

import java.util.LinkedList;

/**
 * Frames of one playing pane. Real time: a reader gets the newest frame and older ones are
 * dropped. Quality: frames are read in order, up to 25 kept.
 */
public class EyeFrameQueue {
	private static final int QUALITY_MAX = 25;
	private static volatile boolean mRealTime;
	private final LinkedList<byte[]> mFrames = new LinkedList<byte[]>();

	public static void setRealTime() {
		mRealTime = true;
	}

	public static void setQuality() {
		mRealTime = false;
	}

	public synchronized void put(byte[] frame) {
		if (mFrames.size() >= QUALITY_MAX) {
			mFrames.removeFirst();
		}
		mFrames.add(frame);
	}

	/** null when empty */
	public synchronized byte[] take() {
		if (mRealTime && !mFrames.isEmpty()) {
			byte[] newest = mFrames.getLast();
			mFrames.clear();
			return newest;
		}
		return mFrames.poll();
	}

	public synchronized void clear() {
		mFrames.clear();
	}
}
