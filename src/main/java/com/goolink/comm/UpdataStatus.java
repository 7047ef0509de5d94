package com.goolink.comm;

import android.os.Handler;
import android.os.Looper;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import standin.p2p.P2PCameras;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Checks the server and the devices on one background thread; results come on the main thread. */
public class UpdataStatus {
	public interface OnStatusCallBack {
		/** status 0 offline, 1 online, 2 wrong password */
		void onStatus(EyeDeviceInfo info, int status);

		void onLBSStatus(boolean isConnect);
	}

	private static final long PERIOD_SECONDS = 5;
	private static final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private static final Set<String> mChecked = new HashSet<String>();
	private static ScheduledExecutorService mExecutor;
	private static OnStatusCallBack mCallBack;

	/** type 1 starts the periodic check of the server and all devices; type 2 checks the devices not checked yet. */
	public static synchronized void updataStatus(OnStatusCallBack callBack, int type) {
		mCallBack = callBack;
		if (type == 1 && mExecutor == null) {
			executor().scheduleWithFixedDelay(() -> {
				boolean reachable = P2PCameras.serverReachable();
				mMainHandler.post(() -> {
					mCallBack.onLBSStatus(reachable);
					updataAllStatus(null);
				});
			}, 0, PERIOD_SECONDS, TimeUnit.SECONDS);
		} else if (type == 2) {
			check(callBack, true);
		}
	}

	/** callBack null: the one last given */
	public static synchronized void updataAllStatus(OnStatusCallBack callBack) {
		check(callBack != null ? callBack : mCallBack, false);
	}

	public static synchronized void close(boolean now) {
		if (mExecutor != null) {
			if (now) {
				mExecutor.shutdownNow();
			} else {
				mExecutor.shutdown();
			}
			mExecutor = null;
		}
		mChecked.clear();
	}

	private static ScheduledExecutorService executor() {
		if (mExecutor == null) {
			mExecutor = Executors.newSingleThreadScheduledExecutor();
		}
		return mExecutor;
	}

	/** Called on the main thread, which owns the device list; the check runs on a copy. */
	private static void check(OnStatusCallBack callBack, boolean onlyNew) {
		if (callBack == null) {
			return;
		}
		List<EyeDeviceInfo> devices = new ArrayList<EyeDeviceInfo>();
		for (EyeDeviceInfo info : EyeDeviceManager.getInstance().findAllAtList()) {
			if (mChecked.add(info.getDeviceName()) || !onlyNew) {
				devices.add(info);
			}
		}
		executor().execute(() -> {
			for (EyeDeviceInfo info : devices) {
				int channels = P2PCameras.login(info.getDeviceId(), info.getUser(), info.getPassword());
				int status = channels > 0 ? 1 : channels < 0 ? 2 : 0;
				mMainHandler.post(() -> callBack.onStatus(info, status));
			}
		});
	}
}
