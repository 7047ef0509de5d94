package com.umeng.update;

/** Stand-in for the update SDK's listener. */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
