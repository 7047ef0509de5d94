/*
 * One ListView serves three uses, chosen by comefrom and by mChannelsOf. With comefrom 3, a tap
 * opens GooLinkAdd to edit the device, and a long tap deletes it unless its name is in the isRuns
 * extra. Otherwise a tap on a device swaps the list for that device's channels. A tap on a channel
 * then brings MainActivity to the top with that channel and closes this screen.
 */
package com.pritevo.cctvp2p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import java.util.Arrays;
import java.util.List;

/**
 * comefrom 3: the devices, running ones marked; a tap edits, a long tap deletes. comefrom 5: the
 * devices, then a device's channels; a channel plays in MainActivity.
 */
public class ListActivity extends Activity {
	private ListView mList;
	private EyeDeviceInfo mChannelsOf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mList = new ListView(this);
		setContentView(mList);
		// Any comefrom other than 3, including 5, selects the channel-picking mode.
		final boolean edit = getIntent().getIntExtra("comefrom", 3) == 3;
		mList.setOnItemClickListener((parent, view, position, id) -> {
			if (mChannelsOf != null) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("comefrom", "list_play");
				intent.putExtra("recordName", mChannelsOf.getDeviceName());
				// The row position is the 0-based channel index, so the row shown as CH 1 sends
				// "0".
				intent.putExtra("channel", String.valueOf(position));
				startActivity(intent);
				finish();
			} else if (edit) {
				EyeDeviceInfo info = devices().get(position);
				Intent intent = new Intent(this, GooLinkAdd.class);
				intent.putExtra("gengxin", true);
				// An address that contains a colon is treated as ip:port (mode 2); any other
				// address is treated as a P2P ID (mode 1).
				intent.putExtra("addMode", info.getDeviceId().contains(":") ? 2 : 1);
				intent.putExtra("recordName", info.getDeviceName());
				startActivity(intent);
			} else {
				mChannelsOf = devices().get(position);
				String[] channels = new String[mChannelsOf.getChannelNum()];
				for (int i = 0; i < channels.length; i++) {
					channels[i] = mChannelsOf.getDeviceName() + " CH " + (i + 1);
				}
				mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, channels));
			}
		});
		if (edit) {
			mList.setOnItemLongClickListener((parent, view, position, id) -> {
				String name = devices().get(position).getDeviceName();
				if (isRunning(name)) {
					Toast.makeText(this, R.string.device_running, Toast.LENGTH_SHORT).show();
				} else {
					EyeDeviceManager.getInstance().delete(name);
					showDevices();
				}
				return true;
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Once a device's channels are shown, coming back to this screen keeps them instead of
		// reloading the device list.
		if (mChannelsOf == null) {
			showDevices();
		}
	}

	private List<EyeDeviceInfo> devices() {
		return EyeDeviceManager.getInstance().findAllAtList();
	}

	private boolean isRunning(String name) {
		// isRuns is read from the intent that started this screen, so the running marks reflect
		// the moment it opened.
		String[] runs = getIntent().getStringArrayExtra("isRuns");
		return runs != null && Arrays.asList(runs).contains(name);
	}

	private void showDevices() {
		List<EyeDeviceInfo> devices = devices();
		String[] names = new String[devices.size()];
		for (int i = 0; i < names.length; i++) {
			String name = devices.get(i).getDeviceName();
			names[i] = isRunning(name) ? name + " " + getString(R.string.playing) : name;
		}
		mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
