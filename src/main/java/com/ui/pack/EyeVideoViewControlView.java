/*
 * A playback control bar for recorded video. It inflates layout_video_control and stays hidden
 * until the attached EyeVideoView reports a non-zero duration. A self-rescheduling handler message
 * then refreshes the time labels and seek bar about once per second. Play/pause, seek drags,
 * fast-forward and rewind are passed on to IEyeVideoViewControlListener. setEyeVideoView starts
 * the refresh loop, and onDetachedFromWindow cancels the pending refresh. Starting a drag cancels
 * the pending refresh, and releasing the thumb schedules the next one 2 seconds later.
 */
package com.ui.pack;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pritevo.cctvp2p.R;
import com.video.h264.EyeVideoView;

public class EyeVideoViewControlView extends LinearLayout {

    /**
     * Message code of the periodic refresh; handleMessage acts on no other code.
     */
    private final static int FRESH_NOW_PLAY = 0;

    /**
     * Seek bar range, so progress is in thousandths of the duration: progress 250 means a quarter
     * of the way through.
     */
    private static final int SEEK_BAR_MAX_PROGRES = 1000;

    /**
     * 根视图
     */
    private View mRootView;

    /**
     * 播放或暂停按钮
     */
    private Button btnPlayResume;

    /**
     * 播放进度条
     */
    private SeekBar mPlaySeekBar;

    /**
     * 总时间显示
     */
    private TextView mTxtTotalTime;

    /**
     * 当前时间显示
     */
    private TextView mTxtNowTime;

    /**
     * 快进按钮
     */
    private Button mBtnVideoFastForward;

    /**
     * 快退按钮
     */
    private Button mBtnVideoRewind;

    /**
     * 快进/快退倍速显示
     */
    private TextView mTxtSpeed;


    /**
     * 录像文件总时长
     */
    private long mDuration;

    /**
     * Fast-forward multiplier, cycling 1, 2, 4, 8, 16 and back to 1; the rewind listener sets it
     * to -1 so the next fast-forward press restarts at 1.
     */
    private int mFastSpeed = 1;

    /**
     * Rewind divisor with the same 1 to 16 doubling cycle; the fast-forward listener sets it to -1
     * so the next rewind press restarts at 1.
     */
    private int mRewindSpeed = 1;

    /**
     * 录像控制监听器
     */
    private IEyeVideoViewControlListener mVideoControlListener;

    private EyeVideoView mVideoView;

    private Context mContext;

    /**
     * Created with no explicit looper, so it runs on the thread that built the view; the refresh
     * loop lives here.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FRESH_NOW_PLAY:
                    // If either view is missing, setProgress is not called and no further refresh
                    // is scheduled, so the loop ends.
                    if (mPlaySeekBar != null && mVideoView != null) {
                        // A zero duration hides the whole bar, so nothing shows before the video
                        // reports its length.
                        if (mVideoView.getDuration() == 0) {
                            mRootView.setVisibility(View.GONE);
                        } else {
                            mRootView.setVisibility(View.VISIBLE);
                        }
                        setProgress();
                    }

                    break;
                default:
                    break;
            }
        }
    };

    private OnClickListener mBtnPlayClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            pauseResume();
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mVideoControlListener != null && mVideoView != null) {
                // 获取总时长
                mDuration = mVideoView.getDuration();

                int progress = seekBar.getProgress();

                // Maps the thumb position to a timestamp and to a 0 to 100 percentage. For
                // example, progress 500 with duration 600000 gives seekTo(300000, 50). progress is
                // promoted to long before the multiply.
                mVideoControlListener.seekTo(progress * mDuration / SEEK_BAR_MAX_PROGRES, progress
                        / 10);

                // Playback was paused when the drag began, so it resumes here; the refresh waits 2
                // seconds before reading the new position.
                mVideoControlListener.videoPauseOrResume(false);

                mHandler.removeMessages(FRESH_NOW_PLAY);
                mHandler.sendEmptyMessageDelayed(FRESH_NOW_PLAY, 2000);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pauses playback for the length of the drag.
            if (mVideoControlListener != null) {
                // 视频拖动，状态为暂停状态
                mVideoControlListener.videoPauseOrResume(true);
                // Holds the refresh while the thumb is dragged; onStopTrackingTouch starts it again.
                mHandler.removeMessages(FRESH_NOW_PLAY);
            }

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for user drags and for setProgress updates alike, so the current-time label
            // always follows the thumb.
            if (mTxtTotalTime != null && mVideoView != null) {
                mDuration = mVideoView.getDuration();
                mTxtNowTime.setText(generateTime(progress * mDuration / SEEK_BAR_MAX_PROGRES));
            }

        }
    };

    private OnClickListener mOnFastForwardListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            mRewindSpeed = -1;
            // A press at 16 wraps to 1, and a press after rewind (-1) also starts at 1. Otherwise
            // the speed doubles, e.g. 4 becomes 8.
            if (mFastSpeed == 16 || mFastSpeed == -1) {
                mFastSpeed = 1;
            } else {
                mFastSpeed = mFastSpeed * 2;
            }

            if (mVideoControlListener != null) {
                mVideoControlListener.videoFastforward(mFastSpeed);
                // The speed label changes only when a listener is set, together with the call.
                mTxtSpeed.setText("" + mFastSpeed);
            }
        }
    };

    private OnClickListener mOnRewindClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            mFastSpeed = -1;
            // Same cycle as fast-forward, but speeds above 1 are labelled as fractions, e.g. 4
            // shows "1/4".
            if (mRewindSpeed == 16 || mRewindSpeed == -1) {
                mRewindSpeed = 1;
                mTxtSpeed.setText("" + mRewindSpeed);
            } else {
                mRewindSpeed = mRewindSpeed * 2;
                mTxtSpeed.setText("1/" + mRewindSpeed);
            }

            if (mVideoControlListener != null) {
                // Unlike fast-forward, the label here updates even when no listener is set.
                mVideoControlListener.videoRewind(mRewindSpeed);
            }
        }
    };

    /**
     * Play/pause state for pauseResume: 0 means playing, so the next click pauses; 1 means paused.
     */
    private int flag = 0;

    public EyeVideoViewControlView(Context context) {
        super(context);

        mContext = context;
        initViews();
    }

    public EyeVideoViewControlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        initViews();
    }

    /**
     * Protected so a subclass can supply another layout. It must contain every id looked up in
     * prepareView, or that lookup yields null and the listener setup throws.
     */
    protected View getView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_video_control, null);
    }

    private void initViews() {
        mRootView = getView(mContext);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Starts hidden; the first refresh shows it once the duration is non-zero.
        mRootView.setVisibility(View.GONE);

        this.addView(mRootView, lp);
        prepareView();
    }

    private void prepareView() {
        btnPlayResume = mRootView.findViewById(R.id.btn_pause_play);
        mPlaySeekBar = mRootView.findViewById(R.id.seekbar_progress);

        mTxtTotalTime = mRootView.findViewById(R.id.txt_total_time);
        mTxtNowTime = mRootView.findViewById(R.id.txt_now_time);
        mTxtNowTime.setVisibility(View.VISIBLE);

        mBtnVideoFastForward = mRootView.findViewById(R.id.btn_video_fastforward);
        mBtnVideoRewind = mRootView.findViewById(R.id.btn_video_rewind);
        mTxtSpeed = mRootView.findViewById(R.id.txt_video_speed);

        // 添加监听
        btnPlayResume.setOnClickListener(mBtnPlayClickListener);
        mBtnVideoFastForward.setOnClickListener(mOnFastForwardListener);
        mBtnVideoRewind.setOnClickListener(mOnRewindClickListener);
        // Must match SEEK_BAR_MAX_PROGRES, which every progress-to-time conversion divides by.
        mPlaySeekBar.setMax(SEEK_BAR_MAX_PROGRES);
        mPlaySeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

    }

    public void setEyeVideoViewControlListener(IEyeVideoViewControlListener eyeVideoViewControlListener) {
        this.mVideoControlListener = eyeVideoViewControlListener;
    }

    public void setEyeVideoView(EyeVideoView videoView) {
        mVideoView = videoView;
        // The first refresh runs one second after the video view is attached.
        mHandler.sendEmptyMessageDelayed(FRESH_NOW_PLAY, 1000);
    }

    /**
     * Ends the refresh loop when the screen holding this control is closed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending refresh so the handler stops touching the video view after the control
        // leaves the window.
        mHandler.removeMessages(FRESH_NOW_PLAY);
    }

    private void pauseResume() {
        // Without a listener the click changes nothing, not even the flag or the button image.
        if (null != btnPlayResume && mVideoControlListener != null) {
            if (flag == 0) {
                btnPlayResume.setBackgroundResource(R.drawable.video_pause_bg);
                mVideoControlListener.pause();
                flag = 1;
            } else {
                flag = 0;
                btnPlayResume.setBackgroundResource(R.drawable.video_play_bg);
                mVideoControlListener.resume();
            }
        }
    }

    /**
     * Formats milliseconds as mm:ss, with an hours field only when it is non-zero. 3725000 gives
     * "01:02:05" and 125000 gives "02:05".
     */
    private String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String
                .format("%02d:%02d", minutes, seconds);
    }

    private void setProgress() {
        // Removing first keeps a single refresh pending before the next one is queued below.
        mHandler.removeMessages(FRESH_NOW_PLAY);
        long nowPlay = mVideoView.getPlayingTimestamp();
        mDuration = mVideoView.getDuration();
        int progress = 0;
        // A zero duration leaves progress at 0 and avoids dividing by zero. For example, 30000
        // played of 120000 gives 30000*1000/120000 = 250.
        if (mDuration != 0) {
            progress = (int) (nowPlay * SEEK_BAR_MAX_PROGRES / mDuration);
        }

        mTxtNowTime.setText(generateTime(nowPlay));
        mTxtTotalTime.setText(generateTime(mDuration));
        mPlaySeekBar.setProgress(progress);
        mHandler.sendEmptyMessageDelayed(FRESH_NOW_PLAY, 1000);

    }

    /**
     * Callbacks for user actions. This view calls pause, resume, seekTo, videoFastforward,
     * videoRewind and videoPauseOrResume (true when a drag starts, false when it ends).
     */
    public interface IEyeVideoViewControlListener {
    	/**
	    * 暂停
	    */
    	void pause();
    	
    	/**
    	 * 重播
    	 */
    	void replay();
    	
    	/**
    	 * 跳到直播
    	 */
    	void jump();
    	
    	/**
    	 * 恢复 继续
    	 */
    	void resume();
    	/**
         * 流进度定位
         * 
         * @param timestamp
         */
        public void seekTo(long timestamp, int progress);

        /**
         * 暂停播放
         */
        public void videoPause();

        /**
         * 快速播放
         * @param scale
         */
        public void videoFastforward(int scale);

      	
        /**
         * 倒放
         */
        public void videoRewind(int scale);


        /**
         * 拖动
         * @param pause
         */
        public void videoPauseOrResume(boolean pause);

    }
}
