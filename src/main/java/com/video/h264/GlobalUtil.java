/*
 * Static fields shared across the whole process: a boolean switch, a Wi-Fi multicast lock slot and
 * nine per-pane recording paths.
 */
package com.video.h264;

import android.net.wifi.WifiManager;

public class GlobalUtil {
	public static boolean ADMob = true;
	public static WifiManager.MulticastLock lock;
	/** 每个画面一个槽: 正在录像的文件路径, 没有录像时为 "" */
	public static String[] luxiangFile = { "", "", "", "", "", "", "", "", "" };
}
