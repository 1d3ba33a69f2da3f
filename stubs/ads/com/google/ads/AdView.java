// Stand-in for the ad SDK's AdView (an ad service, not rebuilt): a plain solid banner of the
// size AdSize gives; loading an ad fetches nothing.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

public class AdView extends View {
	private final AdSize mSize;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		mSize = size;
		setBackgroundColor(Color.rgb(0x30, 0x60, 0xa0));
	}

	public void loadAd(AdRequest request) {
		setVisibility(VISIBLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(dp(mSize.getWidth()), dp(mSize.getHeight()));
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
