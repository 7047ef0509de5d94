/*
 * Builds four EyeVideoView panes in two rows and keeps a Pane for each, holding its source, stream
 * handle, frame queue, audio track, talk flag and recording stream. start launches a thread that
 * logs in, opens the channel and reads frames in a loop. Each frame is written to any recording,
 * queued, and shown through a post to the main thread. A pane's SourceIdent also works as a stop
 * token: every worker loop ends once the pane no longer holds the ident it started with. Results
 * reach the host through viewCallBack.
 */
package com.ui.pack;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gooclinet.adapter.EyeFrameQueue;
import com.goolink.comm.SourceIdent;
import com.pritevo.cctvp2p.R;
import com.video.h264.EyeVideoView;
import com.video.h264.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.file.FileManager;
import standin.p2p.P2PCameras;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The pad of live panes, 1 or 4 shown. Each playing pane has a thread that logs in, opens the
 * stream and hands its frames through an EyeFrameQueue to the pane; the focused pane takes the
 * PTZ, lock, snapshot, record, audio and talk commands.
 */
public class AllViewSet extends LinearLayout {
	public interface viewCallBack {
		void onFoceViewInfo(SourceIdent ident);

		void onStopSource(SourceIdent ident);

		void onButtonStatue(boolean isAudio, boolean isTalk, int TalkImageVisib, boolean isRecord);

		void onRecordFail();

		void onReConnect(SourceIdent ident);

		void notifyUpChannelNum(SourceIdent ident);

		void onTalkRespone(SourceIdent ident, boolean isSuccess);
	}

	private static final int PANES = 4;
	private static final int RATE = 8000;

	private static class Pane {
		final int index;
		EyeVideoView view;
		final EyeFrameQueue queue = new EyeFrameQueue();
		/**
		 * Worker threads compare this by reference with the ident they were started with, so each
		 * new SourceIdent makes older threads stop.
		 */
		volatile SourceIdent ident;
		volatile boolean run, talk;
		/**
		 * Set from P2PCameras.open and -1 while nothing is open; the PTZ, lock, audio and talk
		 * calls use it.
		 */
		volatile int handle = -1;
		volatile byte[] newest;
		/**
		 * Non-null while audio plays; the audio thread runs only while this still holds its own
		 * track.
		 */
		volatile AudioTrack track;
		int ptzCommand;
		/**
		 * Guarded by synchronizing on the Pane, because the stream thread and the UI thread both
		 * touch it.
		 */
		DataOutputStream record;
		long recordStart;

		Pane(int index) {
			this.index = index;
		}
	}

	private final Pane[] mPanes = new Pane[PANES];
	private final LinearLayout[] mRows = new LinearLayout[2];
	/**
	 * Sources saved by pausePlay, indexed by pane, for rePlay to reopen.
	 */
	private final SourceIdent[] mPaused = new SourceIdent[PANES];
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private viewCallBack mCallBack;
	private int mFocus, mViewNums = PANES;

	public AllViewSet(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		for (int i = 0; i < PANES; i++) {
			// Panes 0 and 1 go in row 0 and panes 2 and 3 in row 1; every row and every pane gets
			// equal weight.
			if (i % 2 == 0) {
				mRows[i / 2] = new LinearLayout(context);
				addView(mRows[i / 2], new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			}
			final int index = i;
			Pane p = mPanes[i] = new Pane(i);
			p.view = new EyeVideoView(context);
			p.view.setPadding(4, 4, 4, 4);
			p.view.setScaleType(ScaleType.FIT_XY);
			p.view.setOnClickListener(v -> setFoceView(index));
			mRows[i / 2].addView(p.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	public void init(viewCallBack callBack) {
		mCallBack = callBack;
		layoutPanes();
		setBackground(getResources().getConfiguration());
	}

	private void layoutPanes() {
		for (Pane p : mPanes) {
			p.view.setVisibility(mViewNums == PANES || p.index == mFocus ? VISIBLE : GONE);
			p.view.setSelected(p.index == mFocus);
			p.view.setBackgroundColor(p.index == mFocus && mViewNums == PANES ? Color.YELLOW : Color.DKGRAY);
		}
		// In single view only the focused pane's row stays visible: focus 3 hides row 0, and panes
		// 0 to 2 are hidden above.
		mRows[0].setVisibility(mViewNums == PANES || mFocus < 2 ? VISIBLE : GONE);
		mRows[1].setVisibility(mViewNums == PANES || mFocus >= 2 ? VISIBLE : GONE);
	}

	public void changeView(int viewNums) {
		mViewNums = viewNums;
		layoutPanes();
	}

	public void setVideoStyle(boolean keepRatio) {
		for (Pane p : mPanes) {
			p.view.setScaleType(keepRatio ? ScaleType.FIT_CENTER : ScaleType.FIT_XY);
		}
	}

	/** Portrait: the pad is width * 3/4 high; landscape: the whole screen. */
	public void setBackground(Configuration config) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// A 1080 px wide portrait screen, for example, gives an 810 px high pad.
		lp.height = config.orientation == Configuration.ORIENTATION_LANDSCAPE ? LayoutParams.MATCH_PARENT : getResources().getDisplayMetrics().widthPixels * 3 / 4;
		setLayoutParams(lp);
	}

	/** Into the focused pane if it is free, else the first free one. */
	public void play(String name, int chan) {
		if (getPlayIndex(name, chan) != -1) {
			return;
		}
		// The focused pane is tried first, then panes from 0 up; index stays -1 when all four are
		// running.
		int index = mPanes[mFocus].run ? -1 : mFocus;
		for (int i = 0; index < 0 && i < PANES; i++) {
			index = mPanes[i].run ? -1 : i;
		}
		EyeDeviceInfo info = EyeDeviceManager.getInstance().getDeviceInfo(name);
		if (index < 0 || info == null) {
			return;
		}
		start(mPanes[index], new SourceIdent(name, chan), info);
		// In single view the new pane takes the focus, so it is the one on screen.
		if (mViewNums == 1) {
			setFoceView(index);
		}
	}

	public void playAndSetForce(String name, int chan) {
		play(name, chan);
		// The source may still be missing here if no pane was free or the device is unknown; then
		// the focus stays where it was.
		int index = getPlayIndex(name, chan);
		if (index != -1) {
			setFoceView(index);
		}
	}

	private void start(final Pane p, final SourceIdent ident, final EyeDeviceInfo info) {
		// ident and run are set before the thread starts, so getPlayIndex finds the pane at once
		// and a repeated play of the same source is refused.
		p.ident = ident;
		p.run = true;
		// Drops frames left over from the pane's previous source.
		p.queue.clear();
		new Thread(() -> stream(p, ident, info), "AllViewSet" + p.index).start();
	}

	private void stream(final Pane p, final SourceIdent ident, final EyeDeviceInfo info) {
		final int channels = P2PCameras.login(info.getDeviceId(), info.getUser(), info.getPassword());
		// A changed channel count is saved on the main thread, which owns the device list, and
		// then reported.
		if (channels > 0 && channels != info.getChannelNum()) {
			mHandler.post(() -> {
				info.setChannelNum(channels);
				EyeDeviceManager.getInstance().update(info.getDeviceName(), info);
				mCallBack.notifyUpChannelNum(ident);
			});
		}
		// A login result of 0 or below skips the open; a failed login or open stops the pane from
		// the main thread.
		int handle = channels > 0 ? P2PCameras.open(info.getDeviceId(), ident.getChanIndex()) : -1;
		if (handle < 0) {
			mHandler.post(() -> stop(ident.getRecordName(), ident.getChanIndex()));
			return;
		}
		p.handle = handle;
		while (p.ident == ident) {
			byte[] frame = P2PCameras.readFrame(handle);
			// Checked again after the blocking read, so a frame that arrives after a stop is
			// neither shown nor recorded.
			if (p.ident != ident) {
				break;
			}
			if (frame == null) {
				// 断线: 通知并重新打开
				mHandler.post(() -> {
					if (p.ident == ident) {
						stopExtras(p);
						mCallBack.onReConnect(ident);
					}
				});
				P2PCameras.close(handle);
				// Retries once a second until the stream opens again or the pane moves to another
				// source.
				while (p.ident == ident && (handle = P2PCameras.open(info.getDeviceId(), ident.getChanIndex())) < 0) {
					sleep(1000);
				}
				p.handle = handle;
				continue;
			}
			p.newest = frame;
			writeRecord(p, frame);
			p.queue.put(frame);
			// One post per frame. In real-time mode take returns the newest frame and empties the
			// queue, so later posts may get null and show nothing.
			mHandler.post(() -> {
				byte[] next = p.queue.take();
				if (p.ident == ident && next != null) {
					p.view.showFrame(next);
				}
			});
		}
		// Reached once the ident has changed; this closes the handle this thread opened last.
		P2PCameras.close(handle);
	}

	private void writeRecord(Pane p, byte[] frame) {
		synchronized (p) {
			if (p.record != null) {
				try {
					// Each record entry is the milliseconds since recording began as a long, the
					// frame length as an int, then the frame bytes.
					p.record.writeLong(System.currentTimeMillis() - p.recordStart);
					p.record.writeInt(frame.length);
					p.record.write(frame);
				} catch (IOException e) {
					// On a write error the stream is closed on this worker thread and the failure
					// is reported on the main thread.
					closeRecord(p);
					mHandler.post(() -> mCallBack.onRecordFail());
				}
			}
		}
	}

	public void stop(String name, int chan) {
		int index = getPlayIndex(name, chan);
		if (index != -1) {
			Pane p = mPanes[index];
			SourceIdent ident = p.ident;
			// run is cleared before the callback, so the source already counts as stopped while
			// its ident is still set.
			p.run = false;
			// 回调时焦点仍指向刚停止的源
			mCallBack.onStopSource(ident);
			close(p);
			p.view.showFrame(null);
		}
	}

	private void close(Pane p) {
		stopExtras(p);
		p.run = false;
		// A null ident ends the stream thread and any talk loop for this source; stopExtras has
		// already ended the audio and the recording.
		p.ident = null;
		p.handle = -1;
		p.newest = null;
	}

	private void stopExtras(Pane p) {
		stopAudio(p);
		p.talk = false;
		closeRecord(p);
	}

	/**
	 * Only running panes can match, on both record name and channel.
	 */
	public int getPlayIndex(String name, int chan) {
		for (Pane p : mPanes) {
			SourceIdent ident = p.ident;
			if (p.run && ident != null && ident.is(name, chan)) {
				return p.index;
			}
		}
		return -1;
	}

	public void setFoceView(int index) {
		mFocus = index;
		layoutPanes();
		Pane p = mPanes[index];
		mCallBack.onFoceViewInfo(p.ident);
		// Reports the focused pane's audio, talk and record state so the buttons follow the focus;
		// talk also sets whether the talk image is visible.
		mCallBack.onButtonStatue(p.track != null, p.talk, p.talk ? VISIBLE : GONE, p.record != null);
	}

	public SourceIdent getFocusePlayIndet() {
		return mPanes[mFocus].ident;
	}

	public ArrayList<SourceIdent> getAllPlayIdent() {
		ArrayList<SourceIdent> idents = new ArrayList<SourceIdent>();
		for (Pane p : mPanes) {
			if (p.run) {
				idents.add(p.ident);
			}
		}
		return idents;
	}

	public SourceIdent[] getAllIdent() {
		SourceIdent[] idents = new SourceIdent[PANES];
		for (Pane p : mPanes) {
			idents[p.index] = p.run ? p.ident : null;
		}
		return idents;
	}

	public boolean[] getAllRun() {
		boolean[] runs = new boolean[PANES];
		for (Pane p : mPanes) {
			runs[p.index] = p.run;
		}
		return runs;
	}

	public boolean isRunningFC() {
		return mPanes[mFocus].run;
	}

	public void remoteControlStart(int command) {
		Pane p = mPanes[mFocus];
		// The command is kept so that remoteControlStop can send the stop for the same move.
		p.ptzCommand = command;
		P2PCameras.ptz(p.handle, command, true);
	}

	public void remoteControlStop() {
		Pane p = mPanes[mFocus];
		// Uses whichever pane is focused now, with that pane's handle and stored command.
		P2PCameras.ptz(p.handle, p.ptzCommand, false);
	}

	/** action 0 lock, 1 unlock; a toast shows the device's answer */
	public void remoteLock(String password, int action) {
		boolean done = P2PCameras.lock(mPanes[mFocus].handle, password, action == 0);
		Toast.makeText(getContext(), done ? R.string.lock_done : R.string.lock_refused, Toast.LENGTH_SHORT).show();
	}

	public boolean getFoceAudio() {
		return mPanes[mFocus].track != null;
	}

	/** whether audio is on */
	public boolean setFoceAudio(boolean on) {
		final Pane p = mPanes[mFocus];
		// Turning audio off, or asking for it on a pane that is not playing, stops any audio and
		// reports off.
		if (!on || !p.run) {
			stopAudio(p);
			return false;
		}
		if (p.track != null) {
			return true;
		}
		final int handle = p.handle;
		// 8000 Hz mono 16-bit PCM is 16000 bytes per second, so the 8000-byte buffer holds half a
		// second of audio.
		final AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, RATE, AudioTrack.MODE_STREAM);
		// If the track failed to initialise or the device refused audio, the track is released and
		// no thread starts.
		if (track.getState() != AudioTrack.STATE_INITIALIZED || !P2PCameras.audio(handle, true)) {
			track.release();
			return false;
		}
		track.play();
		p.track = track;
		new Thread(() -> {
			byte[] pcm;
			// The loop ends once stopAudio clears p.track or readAudio returns null; this thread
			// itself stops and releases its track.
			while (p.track == track && (pcm = P2PCameras.readAudio(handle)) != null) {
				track.write(pcm, 0, pcm.length);
			}
			track.stop();
			track.release();
		}, "Audio" + p.index).start();
		return true;
	}

	private void stopAudio(Pane p) {
		if (p.track != null) {
			// Clearing the track first lets the audio thread end at its next check.
			p.track = null;
			P2PCameras.audio(p.handle, false);
		}
	}

	public boolean getFoceTalk() {
		return mPanes[mFocus].talk;
	}

	/** whether talk is on; the device's answer comes by onTalkRespone */
	public boolean setFoceTalk(boolean on) {
		final Pane p = mPanes[mFocus];
		// Here only the flag is cleared; a running talk thread sees it and ends.
		if (!on || !p.run) {
			p.talk = false;
			return false;
		}
		if (!p.talk) {
			p.talk = true;
			// ident and handle are captured so the talk thread stops if the pane moves to another
			// source.
			final SourceIdent ident = p.ident;
			final int handle = p.handle;
			new Thread(() -> talk(p, ident, handle), "Talk" + p.index).start();
		}
		return true;
	}

	private void talk(final Pane p, final SourceIdent ident, int handle) {
		AudioRecord recorder = null;
		boolean accepted = P2PCameras.talk(handle, true);
		if (accepted) {
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, RATE);
			// A recorder that fails to initialise makes the attempt count as failed.
			accepted = recorder.getState() == AudioRecord.STATE_INITIALIZED;
		}
		final boolean success = accepted;
		// The answer is reported on the main thread. On failure the flag is cleared only if the
		// pane still holds the same source.
		mHandler.post(() -> {
			if (!success && p.ident == ident) {
				p.talk = false;
			}
			mCallBack.onTalkRespone(ident, success);
		});
		if (success) {
			recorder.startRecording();
			// RATE / 5 is 1600 bytes: 800 16-bit samples, or 100 ms at 8000 Hz.
			byte[] buf = new byte[RATE / 5];
			while (p.talk && p.ident == ident) {
				int n = recorder.read(buf, 0, buf.length);
				// A failed read or send waits 100 ms before trying again instead of spinning.
				if (n <= 0 || !P2PCameras.sendTalk(handle, buf, n)) {
					sleep(100);
				}
			}
			recorder.stop();
			// Reached when talk is cleared or the source changes; the device side is stopped with
			// the captured handle.
			P2PCameras.talk(handle, false);
		}
		if (recorder != null) {
			recorder.release();
		}
	}

	public void saveFoceImage() {
		Pane p = mPanes[mFocus];
		// newest and ident are read once, so a close on another thread cannot change them partway
		// through.
		byte[] jpeg = p.newest;
		SourceIdent ident = p.ident;
		// The && chain reaches write only when the pane is running and has a frame; the raw frame
		// bytes are saved under a .jpg name.
		boolean saved = p.run && jpeg != null && write(FileManager.newFile(getContext(), ident.getRecordName(), ident.getChanIndex(), ".jpg"), jpeg);
		Toast.makeText(getContext(), saved ? R.string.saved : R.string.save_fail, Toast.LENGTH_SHORT).show();
	}

	/** whether it records */
	public boolean saveFoceRecord() {
		Pane p = mPanes[mFocus];
		// Locked on the pane, so writeRecord on the stream thread cannot write while the stream is
		// being opened or closed.
		synchronized (p) {
			// A call made while recording stops it, so the method toggles.
			if (p.record != null) {
				closeRecord(p);
				return false;
			}
			if (!p.run) {
				return false;
			}
			File file = FileManager.newFile(getContext(), p.ident.getRecordName(), p.ident.getChanIndex(), ".rec");
			try {
				p.record = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			} catch (IOException e) {
				mCallBack.onRecordFail();
				return false;
			}
			p.recordStart = System.currentTimeMillis();
			// Holds the open recording's path at the pane's index; closeRecord resets it to an
			// empty string.
			GlobalUtil.luxiangFile[p.index] = file.getPath();
			File thumb = FileManager.getVideoThumbnail(file);
			thumb.getParentFile().mkdirs();
			// The thumbnail is the latest frame if one has arrived; otherwise no thumbnail is
			// written.
			if (p.newest != null) {
				write(thumb, p.newest);
			}
			return true;
		}
	}

	private void closeRecord(Pane p) {
		synchronized (p) {
			if (p.record != null) {
				try {
					p.record.close();
				} catch (IOException e) {
					// 文件已写到此处
				}
				p.record = null;
				GlobalUtil.luxiangFile[p.index] = "";
			}
		}
	}

	/** Closes every source; rePlay opens them again in the same panes. */
	public void pausePlay() {
		for (Pane p : mPanes) {
			if (p.run) {
				// Saved by pane index, so rePlay reopens each source in the pane it had.
				mPaused[p.index] = p.ident;
				close(p);
			}
		}
		mCallBack.onButtonStatue(false, false, GONE, false);
	}

	public void rePlay() {
		for (Pane p : mPanes) {
			SourceIdent ident = mPaused[p.index];
			EyeDeviceInfo info = ident == null ? null : EyeDeviceManager.getInstance().getDeviceInfo(ident.getRecordName());
			// Skipped if the device was deleted while paused or the pane already plays something;
			// the saved entry is cleared either way.
			if (info != null && !p.run) {
				// A fresh SourceIdent is used, so a stream thread still ending from before the
				// pause cannot take the pane's source for its own.
				start(p, new SourceIdent(ident.getRecordName(), ident.getChanIndex()), info);
			}
			mPaused[p.index] = null;
		}
	}

	public void stopPlay() {
		for (Pane p : mPanes) {
			close(p);
			p.view.showFrame(null);
			// Also forgets the paused sources, so a later rePlay starts nothing.
			mPaused[p.index] = null;
		}
	}

	private static boolean write(File file, byte[] data) {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag; the loops that call sleep check only the pane's state.
			Thread.currentThread().interrupt();
		}
	}
}
