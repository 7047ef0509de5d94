/*
 * Turns camera alarms into UI actions. start registers a P2PCameras listener that re-posts each
 * alarm to the main thread, where onAlarm looks the ID up among the stored devices. Only the first
 * match counts: every registered callback is told, then MainActivity opens with the device name
 * and the channel as a string. Alarms from IDs that match no stored device are dropped.
 */
package com.pritevo.cctvp2p;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import standin.p2p.P2PCameras;

import java.util.ArrayList;

/**
 * Alarms from the cameras: for a stored device, every callback's OnViewAlarm(), then MainActivity
 * opens with comefrom "alarm", the record name and the channel.
 */
public class AlarmListener {
	public interface AlarmCallBack {
		void OnViewAlarm();
	}

	private static final ArrayList<AlarmCallBack> mCallBacks = new ArrayList<AlarmCallBack>();

	public static void addListener(AlarmCallBack callBack) {
		if (!mCallBacks.contains(callBack)) {
			mCallBacks.add(callBack);
		}
	}

	public static void removeListener(AlarmCallBack callBack) {
		mCallBacks.remove(callBack);
	}

	public static void start(Context context) {
		// The application context outlives any activity that calls start, so the listener keeps no
		// activity alive.
		final Context app = context.getApplicationContext();
		final Handler handler = new Handler(Looper.getMainLooper());
		P2PCameras.setAlarmListener((id, channel) -> handler.post(() -> onAlarm(app, id, channel)));
	}

	private static void onAlarm(Context context, String id, int channel) {
		for (EyeDeviceInfo info : EyeDeviceManager.getInstance().findAllAtList()) {
			if (info.getDeviceId().equals(id)) {
				// Iterates over a copy, so a callback may add or remove listeners without a
				// ConcurrentModificationException.
				for (AlarmCallBack callBack : new ArrayList<AlarmCallBack>(mCallBacks)) {
					callBack.OnViewAlarm();
				}
				Intent intent = new Intent(context, MainActivity.class);
				// A new task is needed because the context here is the application context, not an
				// activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("comefrom", "alarm");
				intent.putExtra("recordName", info.getDeviceName());
				intent.putExtra("channel", String.valueOf(channel));
				context.startActivity(intent);
				return;
			}
		}
	}
}
