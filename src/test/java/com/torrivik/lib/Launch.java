package com.torrivik.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Starts screens the way the app reaches them: from the launcher's tabs and the More rows. */
final class Launch {
	static Intent tab(String tag) {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		return Shadows.shadowOf(Shadows.shadowOf(menu.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> start(Intent intent) throws ClassNotFoundException {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Clicks the More row that shows the text and returns the intent that it started. */
	static Intent moreRow(MoreActivity more, String text) {
		Shadows.shadowOf(more.getListView()).clickFirstItemContainingText(text);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return Shadows.shadowOf(more).getNextStartedActivity();
	}
}
