package com.umeng.analytics;

import android.content.Context;

/** Stand-in for the analytics SDK: keeps the page in the foreground, sends nothing. */
public class MobclickAgent {
	public static Context current;

	public static void onResume(Context context) {
		current = context;
	}

	public static void onPause(Context context) {
		current = null;
	}
}
