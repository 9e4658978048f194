/*
 * Stand-in for the ad service's banner view (com.google.ads), which is not rebuilt here. It lets
 * the app's layouts and MenuActivity.loadAd run: it reaches no ad network, and a load only shows
 * a plain grey strip where the banner would be.
 */
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.LTGRAY);
	}
}
