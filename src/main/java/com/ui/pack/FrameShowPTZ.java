/*
 * Inflates a panel with three pages and, in the constructor, fills the PTZ and more pages with one
 * button per string-array entry. The device and channel rows are instead rebuilt from scratch
 * whenever the device list, the selection, a status or the playing set changes. PTZ, device and
 * channel taps go to the OnFrameShowPTZListener by index, and more-page taps go to the tab
 * listener. The state kept between rebuilds is the device list, the selected index and the
 * name-keyed status map. showPage keeps one page visible and hides the other two.
 */
package com.ui.pack;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gooclinet.adapter.StringUtil;
import com.pritevo.cctvp2p.R;
import com.ui.pack.MainTab_scrolTab.OnMainTab_FlipTabTabClickListener;

import common.device.EyeDeviceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device panel, one of three pages at a time: the device row (a button per device coloured
 * by status, then "+") with the selected device's channels; the PTZ controller; the more-tab row.
 */
public class FrameShowPTZ extends LinearLayout {
	/**
	 * Indexed by the status value given to updataStatus, so a status must be 0, 1 or 2; a device
	 * with no recorded status gets entry 0.
	 */
	private static final int[] STATUS_COLORS = { Color.rgb(90, 90, 90), Color.rgb(30, 120, 50), Color.rgb(170, 30, 30) };
	private final View mDevicePage, mPtzPage, mMorePage;
	private final LinearLayout mDeviceRow, mChannelRow;
	/**
	 * Keyed by device name and kept outside the list, so status colours survive every setDevices
	 * rebuild and a replaced list.
	 */
	private final Map<String, Integer> mStatus = new HashMap<String, Integer>();
	private List<EyeDeviceInfo> mDevices;
	/**
	 * Index into mDevices, or -1 for no selection; setDevices resets it when the list no longer
	 * reaches it.
	 */
	private int mSelected = -1;
	private OnFrameShowPTZListener mListener;
	private OnMainTab_FlipTabTabClickListener mTabListener;

	public FrameShowPTZ(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.frame_show_ptz, this);
		mDevicePage = findViewById(R.id.device_page);
		mPtzPage = findViewById(R.id.ptz_page);
		mMorePage = findViewById(R.id.more_page);
		mDeviceRow = findViewById(R.id.device_row);
		mChannelRow = findViewById(R.id.channel_row);
		String[] ptz = getResources().getStringArray(R.array.ptz_buttons);
		for (int i = 0; i < ptz.length; i++) {
			final int index = i;
			// A touch listener rather than a click listener, so that press and release can be
			// reported as separate calls for as long as the finger is held.
			button((ViewGroup) mPtzPage, ptz[i], Color.rgb(50, 50, 50)).setOnTouchListener((v, event) -> {
				if (mListener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
					ptz(index, true);
				} else if (mListener != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
					ptz(index, false);
				}
				// Returning false leaves the event to the button's own handling, so its pressed
				// look still follows the finger.
				return false;
			});
		}
		String[] more = getResources().getStringArray(R.array.more_tabs);
		for (int i = 0; i < more.length; i++) {
			final int index = i;
			button((ViewGroup) mMorePage, more[i], Color.rgb(50, 50, 50)).setOnClickListener(v -> {
				if (mTabListener != null) {
					mTabListener.onTabClick(index);
				}
			});
		}
	}

	/** Buttons in the order of R.array.ptz_buttons; lock and unlock act on release only. */
	private void ptz(int index, boolean press) {
		// Two slots per button: an even value is a press and an odd value is a release. For
		// example, right is index 3, so a press gives 6 (right_press) and a release gives 7
		// (right_release). Lock (index 10) and unlock (index 11) only have cases for 21 and 23.
		switch (index * 2 + (press ? 0 : 1)) {
		case 0: mListener.ptz_up_press(); break;
		case 1: mListener.ptz_up_release(); break;
		case 2: mListener.ptz_down_press(); break;
		case 3: mListener.ptz_down_release(); break;
		case 4: mListener.ptz_left_press(); break;
		case 5: mListener.ptz_left_release(); break;
		case 6: mListener.ptz_right_press(); break;
		case 7: mListener.ptz_right_release(); break;
		case 8: mListener.ptz_bigger_press(); break;
		case 9: mListener.ptz_bigger_release(); break;
		case 10: mListener.ptz_smaller_press(); break;
		case 11: mListener.ptz_smaller_release(); break;
		case 12: mListener.ptz_lighten_press(); break;
		case 13: mListener.ptz_lighten_release(); break;
		case 14: mListener.ptz_darken_press(); break;
		case 15: mListener.ptz_darken_release(); break;
		case 16: mListener.ptz_irisBigger_press(); break;
		case 17: mListener.ptz_irisBigger_release(); break;
		case 18: mListener.ptz_irisSmaller_press(); break;
		case 19: mListener.ptz_irisSmaller_release(); break;
		case 21: mListener.ptz_lock_release(); break;
		case 23: mListener.ptz_unlock_release(); break;
		}
	}

	/**
	 * Builds a styled button, appends it to the end of parent with 2-pixel margins, and returns it
	 * so the caller can attach a listener.
	 */
	private Button button(ViewGroup parent, String text, int color) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(color);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(2, 2, 2, 2);
		button.setLayoutParams(lp);
		parent.addView(button);
		return button;
	}

	public void setOnFrameShowCtrlListener(OnFrameShowPTZListener listener) {
		mListener = listener;
	}

	public void setOnMainTab_FlipTabTabClickListener(OnMainTab_FlipTabTabClickListener listener) {
		mTabListener = listener;
	}

	public void setDevices(List<EyeDeviceInfo> devices) {
		mDevices = devices;
		// Drops the selection when the new list is null or too short for it. For example, a
		// selection of 3 against a list of 2 becomes -1.
		if (devices == null || mSelected >= devices.size()) {
			mSelected = -1;
		}
		// Every call rebuilds the row fully, one button per device in list order and then "+"
		// last. Device positions therefore match list indices, which selectDevice relies on when
		// it scrolls.
		mDeviceRow.removeAllViews();
		for (int i = 0; devices != null && i < devices.size(); i++) {
			final int index = i;
			EyeDeviceInfo info = devices.get(i);
			Integer status = mStatus.get(info.getDeviceName());
			Button button = button(mDeviceRow, StringUtil.ellipesize(info.getDeviceName()), STATUS_COLORS[status == null ? 0 : status]);
			// The selected device is marked with the selected state and yellow text, on top of its
			// status colour.
			button.setSelected(i == mSelected);
			if (i == mSelected) {
				button.setTextColor(Color.YELLOW);
			}
			// The click reports the list index, which stays valid until the next rebuild.
			button.setOnClickListener(v -> mListener.device_click(index, true));
		}
		button(mDeviceRow, "+", Color.rgb(21, 101, 192)).setOnClickListener(v -> mListener.add_device_click());
	}

	public EyeDeviceInfo getSelectDevice() {
		// Returns null when nothing is selected; otherwise it returns the entry at the selected
		// index of the current list.
		return mSelected >= 0 ? mDevices.get(mSelected) : null;
	}

	public void selectDevice(int index, boolean fromVideo) {
		mSelected = index;
		// Rebuilding the row is what moves the yellow highlight to the new index.
		setDevices(mDevices);
		if (fromVideo) {
			// Scrolls so the chosen button starts at the left edge; index must be a device
			// position in the rebuilt row.
			findViewById(R.id.device_scroll).scrollTo(mDeviceRow.getChildAt(index).getLeft(), 0);
		}
	}

	public void clearChannels() {
		mChannelRow.removeAllViews();
	}

	/** focusChannel -1: none; playing: the device's playing channels */
	public void refreshFrameShowPTZ(EyeDeviceInfo device, int focusChannel, List<Integer> playing) {
		// Channel buttons are labelled from 1, but their listeners report the 0-based index.
		clearChannels();
		for (int i = 0; i < device.getChannelNum(); i++) {
			final int index = i;
			final boolean isPlaying = playing.contains(i);
			// Orange for the focused playing channel, blue for other playing channels, grey for
			// the rest. For example, 3 channels with playing [0, 2] and focus 2 give "1" blue, "2"
			// grey and "3" orange.
			Button button = button(mChannelRow, String.valueOf(i + 1), isPlaying && i == focusChannel ? Color.rgb(230, 120, 0) : isPlaying ? Color.rgb(21, 101, 192) : Color.rgb(50, 50, 50));
			button.setSelected(isPlaying);
			// isPlaying is passed as isStop, so tapping a playing channel asks for it to stop and
			// tapping an idle one asks for it to start.
			button.setOnClickListener(v -> mListener.channel_click(device.getDeviceName(), index, isPlaying));
		}
	}

	public void updataStatus(EyeDeviceInfo device, int status) {
		if (device != null) {
			// Stores the status under the device's name, then rebuilds the row so the new colour
			// shows at once.
			mStatus.put(device.getDeviceName(), status);
			setDevices(mDevices);
		}
	}

	private void showPage(View page) {
		mDevicePage.setVisibility(page == mDevicePage ? VISIBLE : GONE);
		mPtzPage.setVisibility(page == mPtzPage ? VISIBLE : GONE);
		mMorePage.setVisibility(page == mMorePage ? VISIBLE : GONE);
	}

	public void showPTZ_Controller(boolean show) {
		showPage(show ? mPtzPage : mDevicePage);
	}

	/**
	 * Reads visibility, so it reflects the latest showPage call.
	 */
	public boolean isPTZ_ControllerShow() {
		return mPtzPage.getVisibility() == VISIBLE;
	}

	public void showMoreTab(boolean show) {
		showPage(show ? mMorePage : mDevicePage);
	}

	public boolean isMoreTabShow() {
		return mMorePage.getVisibility() == VISIBLE;
	}

	/** back to the device page */
	public void showPTZ() {
		showPage(mDevicePage);
	}
}
