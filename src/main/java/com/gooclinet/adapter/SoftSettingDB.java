package com.gooclinet.adapter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings: [0] ad banner under the whole pad, [1] real time (off: quality), [4] keep the video's
 * aspect ratio (off: stretch); [2] and [3] are kept. Pane count 1 or 4.
 */
public class SoftSettingDB {
	private static SharedPreferences mPrefs;

	public static void init(Context context) {
		mPrefs = context.getApplicationContext().getSharedPreferences("soft_setting", Context.MODE_PRIVATE);
	}

	public static boolean[] getParam_System() {
		boolean[] params = new boolean[5];
		for (int i = 0; i < params.length; i++) {
			params[i] = mPrefs.getBoolean("param" + i, false);
		}
		return params;
	}

	public static void setParam_System(boolean[] params) {
		SharedPreferences.Editor editor = mPrefs.edit();
		for (int i = 0; i < params.length; i++) {
			editor.putBoolean("param" + i, params[i]);
		}
		editor.apply();
	}

	public static int getViewNums() {
		return mPrefs.getInt("viewNums", 4);
	}

	public static void setViewNums(int nums) {
		mPrefs.edit().putInt("viewNums", nums).apply();
	}
}
