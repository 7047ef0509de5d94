/*
 * Holds callbacks for a press and a release of each PTZ button, release-only callbacks for lock
 * and unlock, and taps on the "+" button, a device button and a channel button.
 */
package com.ui.pack;

/** What the device panel and its PTZ controller ask of the main screen. */
public interface OnFrameShowPTZListener {
	void ptz_up_press();

	void ptz_up_release();

	void ptz_down_press();

	void ptz_down_release();

	void ptz_left_press();

	void ptz_left_release();

	void ptz_right_press();

	void ptz_right_release();

	void ptz_bigger_press();

	void ptz_bigger_release();

	void ptz_smaller_press();

	void ptz_smaller_release();

	void ptz_lighten_press();

	void ptz_lighten_release();

	void ptz_darken_press();

	void ptz_darken_release();

	void ptz_irisBigger_press();

	void ptz_irisBigger_release();

	void ptz_irisSmaller_press();

	void ptz_irisSmaller_release();

	void ptz_lock_release();

	void ptz_unlock_release();

	void add_device_click();

	/**
	 * FrameShowPTZ always passes true for isCheck, with the device's position in its current list.
	 */
	void device_click(int deviceIndex, boolean isCheck);

	/**
	 * FrameShowPTZ passes the device name as recordName, a 0-based channel index, and isStop true
	 * when that channel was playing.
	 */
	void channel_click(String recordName, int index, boolean isStop);
}
