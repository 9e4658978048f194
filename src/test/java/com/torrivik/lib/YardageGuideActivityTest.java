/*
 * Tests the yardage guide as the launcher's guide tab starts it, with GPS and an accelerometer
 * prepared before the activity is created. Helpers click through the intro, read texts, learn the
 * shown hole from the flyover intent, simulate GPS fixes and sensor events, and build multi-finger
 * touches. The tests then cover stepping through holes, GPS states, zoom, flyover playback,
 * turning sideways and ads.
 */
package com.torrivik.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewSwitcher;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YardageGuideActivityTest {
	/**
	 * These are the indices of the status icon's state drawables, as gpsState counts them.
	 */
	private static final int GREEN = 0, YELLOW = 1, RED = 2;

	private static YardageGuideActivity guide(boolean gps) throws Exception {
		// build leaves the activity uncreated, so the provider state and the sensor exist before
		// setup creates and resumes it.
		ActivityController<YardageGuideActivity> controller = Launch.build(Launch.tab("guide"));
		Shadows.shadowOf(locationManager(controller.get())).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		Shadows.shadowOf(sensorManager(controller.get())).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return controller.setup().get();
	}

	private static SensorManager sensorManager(Context context) {
		return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/** Holds the device upright, then turns it on its side. */
	private static void turnSideways(YardageGuideActivity guide) {
		SensorManager sensors = sensorManager(guide);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Sends two readings, gravity along y and then along x, as if the phone tipped from
		// upright onto its side.
		for (float[] gravity : new float[][] { { 0, 9.8f, 0 }, { 9.8f, 0, 0 } }) {
			Shadows.shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, gravity).build());
		}
	}

	private static LocationManager locationManager(Context context) {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private static void addVideos(Context context, int... holes) throws Exception {
		for (int hole : holes) {
			// %02d pads the number to two digits, so hole 1 gives hole01.mp4; the files are
			// created empty.
			new File(MenuActivity.getExternalPath(context), String.format("hole%02d.mp4", hole)).createNewFile();
		}
	}

	private static void onContinue(YardageGuideActivity guide) {
		ViewGroup intro = (ViewGroup) ((ViewSwitcher) guide.findViewById(R.id.view_switcher)).getChildAt(0);
		// The intro's last child is taken as its Continue button, and idling runs whatever the
		// click posted.
		intro.getChildAt(intro.getChildCount() - 1).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(YardageGuideActivity guide, int id) {
		return ((TextView) guide.findViewById(id)).getText().toString();
	}

	/** Clicks the hole image and returns the hole of the flyover that it starts. */
	private static int shownHole(YardageGuideActivity guide) {
		guide.findViewById(R.id.course_image).performClick();
		Intent video = Shadows.shadowOf(guide).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		// -1 marks an intent that has no hole extra.
		return video.getIntExtra(VideoActivity.EXTRA_HOLE_NUMBER, -1);
	}

	private static void fix(YardageGuideActivity guide, double latitude, double longitude, float accuracy) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(accuracy);
		location.setTime(System.currentTimeMillis());
		Shadows.shadowOf(locationManager(guide)).simulateLocation(location);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Which of the status icon's tints shows: its green, yellow and red entries come in that order. */
	private static int gpsState(YardageGuideActivity guide) {
		StateListDrawable icon = (StateListDrawable) ((ImageView) guide.findViewById(R.id.gps_status_icon)).getDrawable();
		int i = 0;
		while (icon.getStateDrawable(i) != icon.getCurrent()) {
			i++;
		}
		return i;
	}

	@Test
	public void walksTheHolesFromTheIntroAndBack() throws Exception {
		YardageGuideActivity guide = guide(false);
		addVideos(guide, 1, 2, 3);
		ViewSwitcher switcher = (ViewSwitcher) guide.findViewById(R.id.view_switcher);
		View next = guide.findViewById(R.id.next);
		View prev = guide.findViewById(R.id.prev);
		assertEquals(0, switcher.getDisplayedChild());
		onContinue(guide);
		assertEquals(1, switcher.getDisplayedChild());
		assertEquals(1, shownHole(guide));
		next.performClick();
		assertEquals(2, shownHole(guide));
		assertTrue(next.isEnabled());
		next.performClick();
		assertEquals(3, shownHole(guide));
		// With flyovers for holes 1 to 3, next is off on hole 3 and comes back on after stepping
		// back.
		assertFalse(next.isEnabled());
		prev.performClick();
		assertEquals(2, shownHole(guide));
		assertTrue(next.isEnabled());
		prev.performClick();
		prev.performClick();
		// Previous from hole 1 returns to the intro, and the shown hole stays 1.
		assertEquals(0, switcher.getDisplayedChild());
		assertEquals(1, shownHole(guide));
	}

	@Test
	public void gpsShowsLockingThenYardsThenTooFar() throws Exception {
		YardageGuideActivity guide = guide(true);
		assertEquals(guide.getString(R.string.gps_locking), text(guide, R.id.front_distance));
		assertEquals(RED, gpsState(guide));

		// Accuracy 5 gives green and readings of 17, 0 and 16, so this fix sits on hole 1's middle
		// point, with the front and back 17 and 16 away.
		fix(guide, 44.50014, -63.90000, 5);
		assertEquals(GREEN, gpsState(guide));
		assertEquals("17/0/16", distances(guide));
		// A fix 0.1 degree further north, about 11 km, with accuracy 20 turns the icon red and
		// leaves the earlier distances shown.
		fix(guide, 44.60000, -63.90000, 20);
		assertEquals(RED, gpsState(guide));
		assertEquals("17/0/16", distances(guide));
		// The same place at accuracy 10 is accepted and turns yellow. The front field gives way to
		// the too-far message, and the middle and back are left empty.
		fix(guide, 44.60000, -63.90000, 10);
		assertEquals(YELLOW, gpsState(guide));
		assertEquals(guide.getString(R.string.gps_too_far_away) + "//", distances(guide));
	}

	@Test
	public void gpsOffShowsDisabled() throws Exception {
		YardageGuideActivity guide = guide(false);
		// With the provider off, the front field shows the disabled text and the other two stay
		// empty.
		assertEquals(guide.getString(R.string.gps_disabled) + "//", distances(guide));
	}

	private static String distances(YardageGuideActivity guide) {
		return text(guide, R.id.front_distance) + "/" + text(guide, R.id.middle_distance) + "/" + text(guide, R.id.back_distance);
	}

	private static void touch(View view, long time, int action, float... xy) {
		// xy holds one x, y pair per pointer, and the pointer ids follow that order.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Every event has a down time of 0; meta state, button state, device, edge flags, source
		// and flags are all 0, and precision is 1.
		view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void doubleTapTogglesZoomAndPinchZooms() throws Exception {
		YardageGuideActivity guide = guide(false);
		onContinue(guide);
		PinchImageView hole = (PinchImageView) guide.findViewById(R.id.course_image);
		long t = 0;
		for (float expected : new float[] { 3f, 1f }) {
			// Each round starts a second after the last, so its taps are not joined to the
			// previous pair. The two taps, 150 ms apart, fall within the double-tap timeout.
			t += 1000;
			touch(hole, t, MotionEvent.ACTION_DOWN, 100, 100);
			touch(hole, t + 50, MotionEvent.ACTION_UP, 100, 100);
			touch(hole, t + 150, MotionEvent.ACTION_DOWN, 100, 100);
			touch(hole, t + 200, MotionEvent.ACTION_UP, 100, 100);
			// The first double tap zooms to 3, and the second returns to 1.
			assertEquals(expected, hole.getScale(), 0.001f);
		}

		t += 1000;
		// Pointer index 1 goes in the action's index bits, which marks the second finger as the
		// one going down.
		int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		touch(hole, t, MotionEvent.ACTION_DOWN, 60, 200);
		touch(hole, t + 10, pointerDown, 60, 200, 260, 200);
		// The fingers spread from 200 apart to 300 and then 320, so the pinch factor exceeds 1.
		touch(hole, t + 20, MotionEvent.ACTION_MOVE, 10, 200, 310, 200);
		touch(hole, t + 30, MotionEvent.ACTION_MOVE, 0, 200, 320, 200);
		assertTrue(hole.getScale() > 1.05f);
	}

	@Test
	public void flyoverOpensFromTheHoleAndFinishesOnCompletion() throws Exception {
		YardageGuideActivity guide = guide(false);
		assertEquals(guide.getString(R.string.yardage_guide_text_no_flyover), text(guide, R.id.yardage_guide_text));

		addVideos(guide, 1);
		// A new guide is built once the video file exists, and its text then switches to the
		// flyover version.
		guide = guide(false);
		assertEquals(guide.getString(R.string.yardage_guide_text), text(guide, R.id.yardage_guide_text));
		onContinue(guide);
		// Continuing to a hole that has a flyover shows the flyover toast.
		assertEquals(guide.getString(R.string.flyover_toast), ShadowToast.getTextOfLatestToast());
		guide.findViewById(R.id.course_image).performClick();
		Intent intent = Shadows.shadowOf(guide).getNextStartedActivity();
		VideoActivity video = Launch.<VideoActivity>start(intent).get();
		VideoView view = (VideoView) video.findViewById(R.id.video_view);
		// The video screen plays the hole's file from the folder that MenuActivity.getExternalPath
		// gives.
		assertEquals(MenuActivity.getExternalPath(video) + "/hole01.mp4", Shadows.shadowOf(view).getVideoPath());
		Shadows.shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());
	}

	@Test
	public void turningSidewaysOpensTheFlyoverOnlyFromTheGuide() throws Exception {
		YardageGuideActivity guide = guide(false);
		addVideos(guide, 1);
		turnSideways(guide);
		// On the intro, turning sideways starts nothing.
		assertNull(Shadows.shadowOf(guide).getNextStartedActivity());
		onContinue(guide);
		turnSideways(guide);
		assertEquals(VideoActivity.class.getName(), Shadows.shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// Previous from hole 1 goes back to the intro, where turning is ignored again.
		guide.findViewById(R.id.prev).performClick();
		turnSideways(guide);
		assertNull(Shadows.shadowOf(guide).getNextStartedActivity());
	}

	@Test
	public void adsLoadThroughMenuActivity() throws Exception {
		YardageGuideActivity guide = guide(false);
		View ad1 = guide.findViewById(R.id.adView1);
		View ad2 = guide.findViewById(R.id.adView2);
		// The first ad view is set up at start. The second gets its ColorDrawable background only
		// after Continue moves to the hole page.
		assertEquals(View.VISIBLE, ad1.getVisibility());
		assertTrue(ad1.getBackground() instanceof ColorDrawable);
		assertEquals(null, ad2.getBackground());
		onContinue(guide);
		assertTrue(ad2.getBackground() instanceof ColorDrawable);
	}
}
