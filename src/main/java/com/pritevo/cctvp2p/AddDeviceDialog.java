/*
 * Shows a dialog whose list starts empty and fills once a LAN search ends. The search runs on its
 * own thread while GlobalUtil.lock is held, and the IDs it finds are added to the adapter on the
 * main thread. Tapping an ID opens GooLinkAdd to add a new device (gengxin false, addMode 1) with
 * that ID filled in.
 */
package com.pritevo.cctvp2p;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;

import com.video.h264.GlobalUtil;

import standin.p2p.P2PCameras;

import java.util.List;

/** Searches the WLAN for devices and lists their IDs; a pick opens GooLinkAdd with the ID. */
public class AddDeviceDialog {
	private ArrayAdapter<String> mAdapter;

	public void WlanSearchDevices(final Context context) {
		mAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		new AlertDialog.Builder(context).setTitle(R.string.wlan_search).setAdapter(mAdapter, (dialog, which) -> {
			Intent intent = new Intent(context, GooLinkAdd.class);
			intent.putExtra("gengxin", false);
			intent.putExtra("addMode", 1);
			intent.putExtra("deviceId", mAdapter.getItem(which));
			context.startActivity(intent);
		}).setNegativeButton(R.string.cancel, null).show();
		final Handler handler = new Handler(Looper.getMainLooper());
		// The lock is taken before the thread starts and released as soon as searchLan returns,
		// before the results are posted.
		GlobalUtil.lock.acquire();
		new Thread(() -> {
			List<String> ids = P2PCameras.searchLan();
			GlobalUtil.lock.release();
			handler.post(() -> mAdapter.addAll(ids));
		}, "WlanSearch").start();
	}

	public void notifyDataSetChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
}
