/*
 * Uses the package manager's launch intent, so whichever activity the manifest marks as the
 * launcher is started, and that activity must be a TabActivity for the cast to hold. The tab
 * labels come from each TabHost child's title view. NATIVE graphics mode lets draw() produce real
 * pixels.
 */
package com.torrivik.lib;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric (the README's start command); not a test, it asserts nothing.
 * It creates the manifest's launcher activity and prints its tabs, then does the TabHost's part
 * that Robolectric's shadow leaves out: it starts the current tab's activity from its intent,
 * prints the texts that it shows and saves a picture of it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		TabHost tabHost = ((TabActivity) Launch.start(launch).get()).getTabHost();
		for (int i = 0; i < tabHost.getChildCount(); i++) {
			View title = tabHost.getChildAt(i).findViewById(R.id.title);
			if (title != null) {
				System.out.println("Tab: " + ((TextView) title).getText());
			}
		}
		// The real TabHost shows its first tab as soon as it is added.
		if (tabHost.getCurrentTab() < 0) {
			tabHost.setCurrentTab(0);
		}
		Intent content = Shadows.shadowOf(Shadows.shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
		Activity tab = Launch.start(content).get();
		// Idling runs the work posted to the main thread, so the tab's views have a size and their
		// texts before they are printed and drawn.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		View screen = tab.getWindow().getDecorView();
		printTexts(screen);
		// The size comes from the laid-out decor view. The target directory must already exist,
		// since FileOutputStream does not create directories.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start.png");
	}

	private static void printTexts(View view) {
		// Hidden or empty text views fall through to the ViewGroup branch, which a TextView never
		// matches, so they print nothing. Groups are walked in child order.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
