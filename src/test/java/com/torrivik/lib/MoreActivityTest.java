/*
 * Tests the More screen, starting from the tab intent the launcher builds: the rows it lists, the
 * intent each row starts, the fallback when no maps app exists, and the Contact and Gallery
 * screens those rows open. Each screen is started from the intent its predecessor produced, so a
 * change in extras or targets shows up here.
 */
package com.torrivik.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
	private static MoreActivity more() throws Exception {
		// Launch.tab builds a new launcher on every call, so every test gets a fresh More screen.
		return Launch.<MoreActivity>start(Launch.tab("more")).get();
	}

	@Test
	public void listsTheRowsThatTheValuesAndAssetsGive() throws Exception {
		ListView list = more().getListView();
		// populateItems lays out the adapter's rows, so the list has child views to read.
		Shadows.shadowOf(list).populateItems();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(((TextView) list.getChildAt(i).findViewById(R.id.more_text)).getText().toString());
			assertTrue(((ImageView) list.getChildAt(i).findViewById(R.id.more_icon)).getDrawable() != null);
		}
		// The labels and their order come from resources and assets, so adding or moving a row
		// means editing this list.
		assertEquals(Arrays.asList("Contact", "Location", "Photos", "Overview", "Twitter", "Facebook", "Tee times",
				"Weather", "Share this app"), rows);
	}

	@Test
	public void eachRowStartsItsTarget() throws Exception {
		MoreActivity more = more();
		assertEquals(ContactActivity.class.getName(), Launch.moreRow(more, "Contact").getComponent().getClassName());
		assertEquals(TwitterActivity.class.getName(), Launch.moreRow(more, "Twitter").getComponent().getClassName());
		assertEquals(WeatherActivity.class.getName(), Launch.moreRow(more, "Weather").getComponent().getClassName());
		Intent photos = Launch.moreRow(more, "Photos");
		assertEquals(GalleryActivity.class.getName(), photos.getComponent().getClassName());
		// Photos starts the gallery in stepping mode, so the extra must be absent, while Overview
		// names a single asset.
		assertFalse(photos.hasExtra(GalleryActivity.EXTRA_IMAGE));
		assertEquals("overview.jpg", Launch.moreRow(more, "Overview").getStringExtra(GalleryActivity.EXTRA_IMAGE));
		assertView(more.getString(R.string.google_maps_locate_query), Launch.moreRow(more, "Location"));
		assertView(more.getString(R.string.facebook_url), Launch.moreRow(more, "Facebook"));
		assertView(more.getString(R.string.extra1_link), Launch.moreRow(more, "Tee times"));
		// Share wraps an ACTION_SEND intent in a chooser, so the inner intent is read from
		// EXTRA_INTENT.
		Intent share = Launch.moreRow(more, "Share this app");
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.torrivik.shoreline"));
	}

	private static void assertView(String uri, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(uri, intent.getDataString());
	}

	@Test
	public void locationWithoutMapsShowsToast() throws Exception {
		// With activity checking on, starting an intent that no activity resolves fails. Location
		// must then show a toast and start nothing.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertNull(Launch.moreRow(more(), "Location"));
		assertEquals("Sorry no mapping application found.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contactButtonsDialEmailAndBrowse() throws Exception {
		ContactActivity contact = Launch.<ContactActivity>start(Launch.moreRow(more(), "Contact")).get();
		// The first child of the content frame is the layout root. Its child 0 is the subtitle,
		// and children 1 to 3 are the phone, email and web buttons, in that order.
		ViewGroup page = (ViewGroup) ((ViewGroup) contact.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(contact.getString(R.string.contact_page_subtitle), ((TextView) page.getChildAt(0)).getText().toString());
		String[][] expected = {
				{ Intent.ACTION_DIAL, "tel:" + contact.getString(R.string.contact_phone) },
				{ Intent.ACTION_SENDTO, "mailto:" + contact.getString(R.string.contact_email) },
				{ Intent.ACTION_VIEW, contact.getString(R.string.contact_website) } };
		for (int i = 0; i < expected.length; i++) {
			((Button) page.getChildAt(i + 1)).performClick();
			Intent intent = Shadows.shadowOf(contact).getNextStartedActivity();
			assertEquals(expected[i][0], intent.getAction());
			assertEquals(expected[i][1], intent.getDataString());
		}
	}

	/** The width of the shown asset: 1.JPG is 320 wide, 2.JPG 240, overview.jpg 400. */
	private static int shownWidth(GalleryActivity gallery) {
		return ((BitmapDrawable) ((ImageView) gallery.findViewById(R.id.image)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void galleryStepsThroughThePhotosAndShowsTheOverviewAlone() throws Exception {
		MoreActivity more = more();
		GalleryActivity gallery = Launch.<GalleryActivity>start(Launch.moreRow(more, "Photos")).get();
		View previous = gallery.findViewById(R.id.previous);
		View next = gallery.findViewById(R.id.next);
		// A width of 320 identifies 1.JPG, and previous is off on the first photo.
		assertEquals(320, shownWidth(gallery));
		assertFalse(previous.isEnabled());
		next.performClick();
		assertEquals(240, shownWidth(gallery));
		// A width of 240 is 2.JPG, and with no 3.JPG present, next turns off.
		assertFalse(next.isEnabled());
		previous.performClick();
		assertEquals(320, shownWidth(gallery));
		assertTrue(next.isEnabled());

		// The same More screen is reused. The Overview gallery hides its buttons and shows the
		// 400-wide asset.
		GalleryActivity overview = Launch.<GalleryActivity>start(Launch.moreRow(more, "Overview")).get();
		assertEquals(View.GONE, overview.findViewById(R.id.gallery_buttons).getVisibility());
		assertEquals(400, shownWidth(overview));
	}
}
