package com.pritevo.cctvp2p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gooclinet.adapter.SoftSettingDB;

import common.device.EyeDeviceManager;

/** The launcher: sets up the settings, the device store and the alarms, then opens MainActivity. */
public class LoadingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SoftSettingDB.init(this);
		EyeDeviceManager.getInstance().init(this);
		AlarmListener.start(this);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
