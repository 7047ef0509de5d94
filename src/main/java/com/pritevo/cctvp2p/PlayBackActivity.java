/*
 * Links a playback control view to an EyeVideoView playing a recorded file, and maps each control
 * callback onto a pause, seek or speed call on that view. jump closes the screen.
 */
package com.pritevo.cctvp2p;

import android.app.Activity;
import android.os.Bundle;

import com.ui.pack.EyeVideoViewControlView;
import com.ui.pack.EyeVideoViewControlView.IEyeVideoViewControlListener;
import com.video.h264.EyeVideoView;

import java.io.File;

/** Plays the recording at extra "path" under the playback control. */
public class PlayBackActivity extends Activity implements IEyeVideoViewControlListener {
	private EyeVideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_back);
		mVideoView = findViewById(R.id.play_video);
		EyeVideoViewControlView control = findViewById(R.id.play_control);
		control.setEyeVideoView(mVideoView);
		control.setEyeVideoViewControlListener(this);
		mVideoView.play(new File(getIntent().getStringExtra("path")));
	}

	@Override
	public void pause() {
		mVideoView.pause(true);
	}

	@Override
	public void replay() {
		mVideoView.seekTo(0);
		mVideoView.pause(false);
	}

	/** back to live video */
	@Override
	public void jump() {
		finish();
	}

	@Override
	public void resume() {
		mVideoView.pause(false);
	}

	@Override
	public void seekTo(long timestamp, int progress) {
		// Only the timestamp is used; the progress value is ignored.
		mVideoView.seekTo(timestamp);
	}

	@Override
	public void videoPause() {
		mVideoView.pause(true);
	}

	@Override
	public void videoFastforward(int scale) {
		// Fast forward passes the scale as the first speed argument and rewind as the second:
		// scale 4 gives (4, 1) forward and (1, 4) backward.
		mVideoView.setSpeed(scale, 1);
	}

	@Override
	public void videoRewind(int scale) {
		mVideoView.setSpeed(1, scale);
	}

	@Override
	public void videoPauseOrResume(boolean pause) {
		mVideoView.pause(pause);
	}
}
