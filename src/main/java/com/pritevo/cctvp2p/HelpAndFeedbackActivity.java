/*
 * Shows the help text in a single padded TextView built in code, with no layout file.
 */
package com.pritevo.cctvp2p;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class HelpAndFeedbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(24, 24, 24, 24);
		text.setText(R.string.help_text);
		setContentView(text);
	}
}
