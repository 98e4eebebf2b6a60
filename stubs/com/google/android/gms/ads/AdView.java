// Stand-in for the Google Mobile Ads SDK's banner view, so that the games build and run without it.
// It is a plain, empty View: it shows and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Nothing is loaded here. The SDK's view fetches and shows an ad, and needs its size and unit
	 * id set first.
	 */
	public void loadAd(AdRequest adRequest) {
	}
}
