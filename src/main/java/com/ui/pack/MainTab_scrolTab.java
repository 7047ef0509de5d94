/*
 * Builds one button per main_tabs entry in tab_row and forwards each click to a single listener by
 * its index. The named setters and goneView only change a tab's mark, which is its selected state
 * and orange or grey background. They never change a tab's visibility or its click behaviour.
 */
package com.ui.pack;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.pritevo.cctvp2p.R;

/**
 * The tab bar: 0 devices, 1 PTZ, 2 files, 3 snapshot, 4 record, 5 audio, 6 talk, 7 channels, 8
 * settings, 9 help, 10 more. A marked tab is drawn active.
 */
public class MainTab_scrolTab extends HorizontalScrollView {
	/**
	 * Also used by FrameShowPTZ for its more-page buttons, so both bars report tab clicks through
	 * the same callback.
	 */
	public interface OnMainTab_FlipTabTabClickListener {
		void onTabClick(int index);
	}

	private final Button[] mTabs;
	private OnMainTab_FlipTabTabClickListener mListener;

	public MainTab_scrolTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.main_tab, this);
		LinearLayout row = findViewById(R.id.tab_row);
		String[] names = getResources().getStringArray(R.array.main_tabs);
		mTabs = new Button[names.length];
		for (int i = 0; i < names.length; i++) {
			final int index = i;
			mTabs[i] = new Button(context);
			mTabs[i].setText(names[i]);
			mTabs[i].setOnClickListener(v -> {
				if (mListener != null) {
					mListener.onTabClick(index);
				}
			});
			row.addView(mTabs[i]);
			// Every tab starts unmarked, which gives the grey background and white text.
			mark(i, false);
		}
	}

	public void setOnMainTab_FlipTabTabClickListener(OnMainTab_FlipTabTabClickListener listener) {
		mListener = listener;
	}

	public void setRecorded(boolean on) {
		mark(4, on);
	}

	public void setSounded(boolean on) {
		mark(5, on);
	}

	public void setTalked(boolean on) {
		mark(6, on);
	}

	public void showMoreTab(boolean on) {
		mark(10, on);
	}

	/**
	 * Only clears the mark on tab i; the tab stays shown.
	 */
	public void goneView(int i) {
		mark(i, false);
	}

	/**
	 * i must be below the number of main_tabs entries; showMoreTab uses index 10, so that array
	 * needs at least 11 entries.
	 */
	private void mark(int i, boolean on) {
		mTabs[i].setSelected(on);
		mTabs[i].setBackgroundColor(on ? Color.rgb(230, 120, 0) : Color.rgb(50, 50, 50));
		mTabs[i].setTextColor(Color.WHITE);
	}
}
