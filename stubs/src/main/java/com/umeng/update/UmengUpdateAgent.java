package com.umeng.update;

import android.content.Context;

/** Stand-in for the update SDK: there is no update server, so every check reports no update. */
public class UmengUpdateAgent {
	private static UmengUpdateListener mListener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		mListener = listener;
	}

	public static void update(Context context) {
		if (mListener != null) {
			mListener.onUpdateReturned(UpdateStatus.No, null);
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
