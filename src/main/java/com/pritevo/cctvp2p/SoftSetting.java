/*
 * Binds checkboxes to settings slots 0, 1 and 4 and a radio group to the pane count, saving
 * through SoftSettingDB on every change.
 */
package com.pritevo.cctvp2p;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.gooclinet.adapter.SoftSettingDB;

/** Settings [0], [1], [4] and the pane count, each saved at once. */
public class SoftSetting extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soft_setting);
		final boolean[] params = SoftSettingDB.getParam_System();
		// Indexed like the settings array. A 0 marks a slot with no checkbox; its stored value is
		// still read and written back unchanged.
		int[] ids = { R.id.set_banner, R.id.set_realtime, 0, 0, R.id.set_ratio };
		for (int i = 0; i < ids.length; i++) {
			final int index = i;
			if (ids[i] != 0) {
				CheckBox box = findViewById(ids[i]);
				box.setChecked(params[i]);
				box.setOnCheckedChangeListener((button, checked) -> {
					// All the listeners share one params array, so each save writes the current
					// state of every box at once.
					params[index] = checked;
					SoftSettingDB.setParam_System(params);
				});
			}
		}
		RadioGroup views = findViewById(R.id.set_views);
		views.check(SoftSettingDB.getViewNums() == 1 ? R.id.view_1 : R.id.view_4);
		views.setOnCheckedChangeListener((group, checkedId) -> SoftSettingDB.setViewNums(checkedId == R.id.view_1 ? 1 : 4));
	}
}
