/*
 * Tests the Twitter screen against the StandInServer. Statuses are posted to the server first, the
 * screen is opened from the More row, and the list, the row icons, the detail view and refresh are
 * checked once background loading ends. A second test replaces the server with one that answers
 * with an empty body, then with none at all, and expects the no-internet toast both times.
 */
package com.torrivik.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.sun.net.httpserver.HttpServer;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.InetSocketAddress;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TwitterActivityTest extends WithStandInServer {
	/**
	 * Posting to this URL stores a status that the screen's later fetch returns.
	 */
	private static final String UPDATE = "http://api.twitter.com/1/statuses/update.json";
	private static TwitterActivity open() throws Exception {
		MoreActivity more = Launch.<MoreActivity>start(Launch.tab("more")).get();
		return Launch.<TwitterActivity>start(Launch.moreRow(more, "Twitter")).get();
	}

	@Test
	public void listsPostedStatusesShowsDetailAndRefreshes() throws Exception {
		Launch.post(UPDATE, "screen_name=ShorelineGolf&status=Course+open+at+7");
		Launch.post(UPDATE, "screen_name=ShorelineGolf&status=Greens+rolling+fast");
		// Notes the thread of each image download that the app's URLConnection makes.
		List<Thread> imageThreads = new CopyOnWriteArrayList<>();
		// URLConnection asks the default ResponseCache before each request, so get sees every
		// image URL along with the thread fetching it. Returning null lets the request go on to
		// the server.
		ResponseCache.setDefault(new ResponseCache() {
			@Override
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				if (uri.getPath().startsWith("/images/")) {
					imageThreads.add(Thread.currentThread());
				}
				return null;
			}

			@Override
			public CacheRequest put(URI uri, URLConnection connection) {
				return null;
			}
		});
		TwitterActivity twitter;
		try {
			twitter = open();
			Launch.await(() -> twitter.getListView().getAdapter() != null && !imageThreads.isEmpty());
		} finally {
			// The cache is reset in finally so the hook never outlives this test, even when await
			// times out.
			ResponseCache.setDefault(null);
		}
		// Image downloads must run off the main thread.
		assertFalse(imageThreads.contains(Looper.getMainLooper().getThread()));
		ListView list = twitter.getListView();
		ShadowAdapterView<?> rows = org.robolectric.Shadows.shadowOf(list);
		// The list is newest first, so the status posted last is row 0.
		assertEquals(0, rows.findIndexOfItemContainingText("Greens rolling fast"));
		assertEquals(1, rows.findIndexOfItemContainingText("Course open at 7"));
		Launch.await(() -> ((ImageView) rows.findItemContainingText("Course open at 7").findViewById(R.id.icon)).getDrawable() != null);
		ImageView icon = (ImageView) rows.findItemContainingText("Course open at 7").findViewById(R.id.icon);
		assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());

		rows.clickFirstItemContainingText("Course open at 7");
		ViewSwitcher switcher = (ViewSwitcher) twitter.findViewById(R.id.view_switcher);
		// Child 1 of the switcher is the detail view, and the back key returns to the list at
		// child 0.
		assertEquals(1, switcher.getDisplayedChild());
		TextView detail = (TextView) twitter.findViewById(R.id.detailed_tweet).findViewById(R.id.text);
		assertEquals("Course open at 7", detail.getText().toString());
		twitter.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, switcher.getDisplayedChild());

		Launch.post(UPDATE, "screen_name=ShorelineGolf&status=Twilight+rates+tonight");
		((ViewGroup) list.getParent()).getChildAt(1).performClick();
		Launch.await(() -> rows.findIndexOfItemContainingText("Twilight rates tonight") == 0);
	}

	@Test
	public void emptyOrNoAnswerShowsNoInternetToast() throws Exception {
		sServer.stop();
		// Port 80 is free only because sServer was stopped first. A length of -1 sends the headers
		// with no body.
		HttpServer empty = HttpServer.create(new InetSocketAddress(80), 0);
		empty.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		empty.start();
		try {
			open();
			String noInternet = RuntimeEnvironment.getApplication().getString(R.string.no_internet);
			Launch.await(() -> noInternet.equals(ShadowToast.getTextOfLatestToast()));
			// Stopping this server as well leaves nothing listening, which is the no-answer case.
			empty.stop(0);
			ShadowToast.reset();
			open();
			Launch.await(() -> noInternet.equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			empty.stop(0);
			// The shared server is recreated so that the class's @AfterClass has one to stop.
			sServer = new StandInServer(80);
		}
	}
}
