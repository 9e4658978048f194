/*
 * Builds the two-tab launcher after filling HoleManager from the raw points resource. It also
 * offers static helpers that other screens call: the flyover folder, a bitmap tinter and the ad
 * switch. Each tab's content is an activity started from an intent, and the More intent carries
 * EXTRA_SHOW_CONTACT set to true.
 */
package com.torrivik.lib;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

/**
 * The launcher: a tab for the yardage guide and one for the More list. It loads the hole points
 * before the guide needs them.
 */
public class MenuActivity extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_host);

		// This runs every time the launcher is created. A repeated load puts the same keys again,
		// so it replaces entries instead of adding more.
		HoleManager.load(getResources().openRawResource(R.raw.points));

		TabHost tabHost = getTabHost();
		addTab(tabHost, "guide", R.string.guide, R.drawable.golf, new Intent(this, YardageGuideActivity.class));
		Intent more = new Intent(this, MoreActivity.class);
		more.putExtra(MoreActivity.EXTRA_SHOW_CONTACT, true);
		addTab(tabHost, "more", R.string.more, R.drawable.more, more);
	}

	private void addTab(TabHost tabHost, String tag, int titleResId, int iconResId, Intent content) {
		// attachToRoot is false because addTab attaches the indicator itself; the tab widget is
		// passed only so the layout parameters resolve.
		View indicator = getLayoutInflater().inflate(R.layout.tab_indicator, tabHost.getTabWidget(), false);
		((ImageView) indicator.findViewById(R.id.icon)).setImageResource(iconResId);
		((TextView) indicator.findViewById(R.id.title)).setText(titleResId);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(content));
	}

	/**
	 * The folder of the flyover videos, hole01.mp4 and so on: the app's own files on external
	 * storage.
	 */
	public static String getExternalPath(Context c) {
		return c.getExternalFilesDir(null).getAbsolutePath();
	}

	/**
	 * A copy of the bitmap in one colour, keeping its transparency.
	 */
	public static Drawable tintBitmap(Resources res, Bitmap bitmap, int colour) {
		// ARGB_8888 gives the copy an alpha channel, whatever the config of the source bitmap.
		Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		// SRC_ATOP paints the colour only where the bitmap has alpha. A pixel at half alpha comes
		// out as the colour at half alpha, and a fully clear pixel stays clear.
		paint.setColorFilter(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP));
		new Canvas(tinted).drawBitmap(bitmap, 0, 0, paint);
		return new BitmapDrawable(res, tinted);
	}

	/**
	 * Loads an ad into the view when R.string.admob is "true", and hides the view otherwise.
	 */
	public static void loadAd(AdView adView) {
		// Only the exact string "true" loads an ad; any other value, "TRUE" included, hides the
		// view.
		if ("true".equals(adView.getContext().getString(R.string.admob))) {
			adView.loadAd(new AdRequest());
		} else {
			adView.setVisibility(View.GONE);
		}
	}
}
