/*
 * getAddress registers this receiver on the application context for connectivity broadcasts. Each
 * broadcast re-checks the devices using the callback last given to UpdataStatus.
 */
package com.testService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.goolink.comm.UpdataStatus;

/** On each connectivity change, every device's status is checked again. */
public class ConnectionChangeReceiver extends BroadcastReceiver {
	public static boolean isRegister;

	public void getAddress(Context context) {
		context.getApplicationContext().registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		isRegister = true;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// With null, UpdataStatus uses the callback it was last given; if it was never given one,
		// the call does nothing.
		UpdataStatus.updataAllStatus(null);
	}
}
