/*
 * One form serves both adding and editing. With gengxin true and a recordName that is found, the
 * fields start from that device; otherwise the address starts from the deviceId extra. Save trims
 * the name and address, refuses either one empty, and refuses a name already used by a different
 * stored device. The new EyeDeviceInfo then replaces the record under its old name, keeping its
 * channel count, or is added with one channel.
 */
package com.pritevo.cctvp2p;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

/**
 * Adds a device (addMode 1: by P2P ID, 2: by ip:port), or with gengxin edits the one named by
 * recordName.
 */
public class GooLinkAdd extends Activity {
	private EditText mName, mAddress, mUser, mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goolink_add);
		mName = findViewById(R.id.add_name);
		mAddress = findViewById(R.id.add_address);
		mUser = findViewById(R.id.add_user);
		mPassword = findViewById(R.id.add_password);
		// Only the hint follows the mode; the address is stored as typed in both cases.
		mAddress.setHint(getIntent().getIntExtra("addMode", 1) == 2 ? R.string.ip_port : R.string.device_id);
		final boolean gengxin = getIntent().getBooleanExtra("gengxin", false);
		final String oldName = getIntent().getStringExtra("recordName");
		final EyeDeviceInfo old = gengxin ? EyeDeviceManager.getInstance().getDeviceInfo(oldName) : null;
		if (old != null) {
			mName.setText(old.getDeviceName());
			mAddress.setText(old.getDeviceId());
			mUser.setText(old.getUser());
			mPassword.setText(old.getPassword());
		} else {
			mAddress.setText(getIntent().getStringExtra("deviceId"));
		}
		findViewById(R.id.add_save).setOnClickListener(v -> {
			String name = mName.getText().toString().trim();
			String address = mAddress.getText().toString().trim();
			EyeDeviceManager mgr = EyeDeviceManager.getInstance();
			EyeDeviceInfo same = mgr.getDeviceInfo(name);
			if (name.isEmpty() || address.isEmpty()) {
				Toast.makeText(this, R.string.add_empty, Toast.LENGTH_SHORT).show();
			} else if (same != null && same != old) {
				Toast.makeText(this, R.string.add_name_used, Toast.LENGTH_SHORT).show();
			} else {
				EyeDeviceInfo info = new EyeDeviceInfo(name, address, mUser.getText().toString(), mPassword.getText().toString(), old != null ? old.getChannelNum() : 1);
				if (old != null) {
					mgr.update(oldName, info);
				} else {
					mgr.add(info);
				}
				finish();
			}
		});
	}
}
