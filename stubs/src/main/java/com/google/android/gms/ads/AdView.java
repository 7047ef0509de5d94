package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** Stand-in for the ad SDK's banner: a plain grey view of the ad size; a tap counts as leaving the app. */
public class AdView extends View {
	private AdSize mSize = AdSize.BANNER;
	private AdListener mListener;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(200, 200, 200));
		setOnClickListener(v -> {
			if (mListener != null) {
				mListener.onAdLeftApplication();
			}
		});
	}

	public void setAdUnitId(String adUnitId) {
		setContentDescription(adUnitId);
	}

	public void setAdSize(AdSize size) {
		mSize = size;
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (mSize.width * density), widthMeasureSpec), resolveSize((int) (mSize.height * density), heightMeasureSpec));
	}
}
