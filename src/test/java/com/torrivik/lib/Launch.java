/*
 * Test helpers that reach screens through the intents the app builds itself, not by naming
 * activity classes. An intent taken from a tab or a More row becomes a controller for whatever
 * class its component names. Screens that load from the network pair this with await, which keeps
 * the main looper running while background threads finish.
 */
package com.torrivik.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Starts screens the way the app reaches them: from the launcher's tabs and the More rows. */
final class Launch {
	static Intent tab(String tag) {
		// setup runs the full create, start and resume path, so HoleManager is loaded as a side
		// effect.
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		return Shadows.shadowOf(Shadows.shadowOf(menu.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
	}

	/** The activity that the intent names, attached but not yet created. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> build(Intent intent) throws ClassNotFoundException {
		// Only explicit intents work here: the component's class name is loaded by reflection and
		// cast unchecked to the caller's T.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent);
	}

	static <T extends Activity> ActivityController<T> start(Intent intent) throws ClassNotFoundException {
		return Launch.<T>build(intent).setup();
	}

	/** Idles the main looper until the condition holds, while background work goes on. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// Makes up to 200 rounds of 25 ms, about five seconds in all. Each round idles the main
		// looper so that results posted to the main thread are delivered.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** Posts a form to the stand-in server under one of the names in stubs/hosts. */
	static void post(String url, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Writing a body after setDoOutput sends the request as a POST, and reading the response
		// code completes the exchange.
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		if (connection.getResponseCode() >= 300) {
			throw new IOException(url + " answered " + connection.getResponseCode());
		}
	}

	/** Clicks the More row that shows the text and returns the intent that it started. */
	static Intent moreRow(MoreActivity more, String text) {
		Shadows.shadowOf(more.getListView()).clickFirstItemContainingText(text);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// Returns null when the click started nothing.
		return Shadows.shadowOf(more).getNextStartedActivity();
	}
}
