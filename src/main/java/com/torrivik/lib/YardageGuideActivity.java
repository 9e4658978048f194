/*
 * Shows a golf course one hole at a time from asset images and, while the GPS fix is accurate
 * enough, the yards from the player to the hole's front, middle and back points. onCreate reads
 * the course number, builds the tinted GPS status icon and loads the first hole. onResume starts
 * GPS updates and an orientation listener, and onPause stops both. Location callbacks write the
 * shared position and lock flags, then call setDistances, which reads them. The navigation buttons
 * change the hole number and call displayCurrentHole, while a tilt or long press opens the hole's
 * flyover video when one exists.
 */
package com.torrivik.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.ads.AdView;

import java.io.IOException;
import java.io.InputStream;

public class YardageGuideActivity extends Activity {
	/**
	 * Key of an int extra with the 1-based course number; without it the course stays 1 and images
	 * come from the asset root.
	 */
	public static final String EXTRA_COURSE_NUMBER = "com.torrivik.lib.YardageGuideActivity.COURSE_NUMBER";
	private static final String TAG = "YargageGuideActivity";

	// Drawable states for GPS accuracy
	private static final int state_green = 3;
	/**
	 * These ints are custom state sets; only the match between the arrays given to addState and to
	 * setState matters.
	 */
	private static final int[] STATE_ARRAY_GREEN = new int[] { state_green };
	private static final int state_yellow = 2;
	private static final int[] STATE_ARRAY_YELLOW = new int[] { state_yellow };
	private static final int state_red = 1;
	private static final int[] STATE_ARRAY_RED = new int[] { state_red };
	
	/**
	 * Meters times this gives yards, e.g. 150 m × 1.0936133 ≈ 164 yd.
	 */
	public static final double METER_TO_YARD = 1.0936133;
	
	private StateListDrawable mGPSState;

	private PinchImageView mHoleView;
	private int mCourseNumber = 1;
	/**
	 * For course 2 this becomes "2/", so hole 3 loads "2/hole03.jpg".
	 */
	private String mAssetPath = "";
	private int mHoleNumber = 1;

	private Button mPrevious;
	private Button mNext;
	private ViewSwitcher mViewSwitcher;
	private OrientationEventListener mOrientationListener;
	/**
	 * Arms the tilt trigger; it is cleared after a flyover starts, so one tilt opens one video.
	 */
	private boolean mPlayable = false;
	
	
	
	private TextView mFrontView;
	private TextView mMiddleView;
	private TextView mBackView;
	private double mCurrentLat;
	private double mCurrentLong;
	/**
	 * mHasGPS follows the provider check in onResume, and mLockingGPS stays true until a fix under
	 * 14 m arrives.
	 */
	private boolean mHasGPS = false;
	private boolean mLockingGPS = true;
	private LocationManager mLocationManager;
	
	
	
	private final GestureDetector mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
		public boolean onDoubleTap(MotionEvent e) {
			Log.d(TAG, "DoubleTap");
			// Toggles zoom: above 1x it resets to 1x, otherwise it zooms to 3x and shifts the
			// image by the tap position.
			if (mHoleView.getScale() > 1.f) {
				mHoleView.zoomTo(1f);
			} else {
				mHoleView.zoomTo(3f);
				mHoleView.postTranslate(-e.getX(), -e.getY());
			}
			return true;
		}
		public boolean onScroll(MotionEvent event, MotionEvent e2, float distanceX, float distanceY) {
			Log.d(TAG, "Scroll");
			mHoleView.postTranslate(-distanceX, -distanceY);
			return true;
		}
		// Opens the flyover like a tilt, then disarms the tilt trigger so turning the device right
		// after does not start it again.
		public void onLongPress(MotionEvent e) {
			Log.d(TAG, "LongPress");
			onHoleClick(null);
			mPlayable = false;
		}
		// Returning true here lets the detector keep getting the rest of the gesture, so scrolls
		// and taps are reported.
		public boolean onDown(MotionEvent e) {
			Log.d(TAG, "OnDown");
			return true;
		}
	});
	
    private final LocationListener mLocationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
			Log.d(TAG, String.format("New GPS Location %f, %f", location.getLatitude(), location.getLongitude()));
			// Accuracy is a radius in meters: under 7 is green and 7 to under 14 is yellow, and
			// both store the position and refresh the yards. Anything at 14 or above shows red and
			// keeps the last stored position.
			if (location.getAccuracy() < 7) {
				mLockingGPS = false;
				mGPSState.setState(STATE_ARRAY_GREEN);
				mCurrentLat = location.getLatitude();
				mCurrentLong = location.getLongitude();
				setDistances();
			} else if (location.getAccuracy() < 14) {
				mLockingGPS = false;
				mGPSState.setState(STATE_ARRAY_YELLOW);
				mCurrentLat = location.getLatitude();
				mCurrentLong = location.getLongitude();
				setDistances();
			} else {
				mLockingGPS = true;
				mGPSState.setState(STATE_ARRAY_RED);
			}
        }
        public void onProviderDisabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.d(TAG, "Provider " + provider + " changed to " + status);
		}

		public void onProviderEnabled(String provider) {
			
        }
	};
	
	/**
	 * Tints one bitmap red, yellow and green and maps each to its state set.
	 */
	private StateListDrawable buildStateDrawableFromResource(int drawableRes) {
		StateListDrawable result = new StateListDrawable();
		
		final Resources res = getResources();
		BitmapDrawable bmd = (BitmapDrawable) res.getDrawable(drawableRes);
		Bitmap bitmap = bmd.getBitmap();
		Drawable red = MenuActivity.tintBitmap(res, bitmap, 0xFFFF3333);
		Drawable yellow = MenuActivity.tintBitmap(res, bitmap, 0xFFFFFF33);
		Drawable green = MenuActivity.tintBitmap(res, bitmap, 0xFF33FF33);
		
		result.addState(STATE_ARRAY_GREEN, green);
		result.addState(STATE_ARRAY_YELLOW, yellow);
		result.addState(STATE_ARRAY_RED, red);
		// The empty set matches any state, and a StateListDrawable uses the first matching entry,
		// so this entry must come last or it would hide the others.
		result.addState(new int[] { }, red); // Fallthrough
		
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Collect course number from extras
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey(EXTRA_COURSE_NUMBER)) {
			mCourseNumber = extras.getInt(EXTRA_COURSE_NUMBER);
			mAssetPath = mCourseNumber + "/";
		}

		mGPSState = buildStateDrawableFromResource(android.R.drawable.ic_menu_mylocation);
		// Red until the first accurate fix.
		mGPSState.setState(STATE_ARRAY_RED);
		mLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

		setContentView(R.layout.activity_yardage_guide);
		
		final ImageView GPSStatus = (ImageView) findViewById(R.id.gps_status_icon);
		GPSStatus.setImageDrawable(mGPSState);
		
		mPrevious = (Button) findViewById(R.id.prev);
		mNext = (Button) findViewById(R.id.next);
		mViewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
		mHoleView = (PinchImageView) findViewById(R.id.course_image);
		// Remove top padding if ads are not shown
		if (!"true".equals(getString(R.string.admob))) {
			// Without ads the top padding is dropped; the other sides are kept.
			mHoleView.setPadding(mHoleView.getPaddingLeft(), 0, mHoleView.getPaddingRight(), mHoleView.getPaddingBottom());
		}
		mHoleView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Check for pinch
				if (!mGestureDetector.onTouchEvent(event) && event.getPointerCount() == 2) {
					// Every event goes to the detector first. Only an event it leaves unhandled
					// with two fingers down reaches the view's own pinch handling, and all others
					// are swallowed.
					return v.onTouchEvent(event);
				}
				// Swallow event
				return true;
			}
		});
		
		mFrontView = (TextView) findViewById(R.id.front_distance);
		mMiddleView = (TextView) findViewById(R.id.middle_distance);
		mBackView = (TextView) findViewById(R.id.back_distance);
		// Hole 1 is the test for whether the course has flyovers at all.
		if (!VideoActivity.videoExists(this, 1)) {
			TextView yardageGuide = (TextView) findViewById(R.id.yardage_guide_text);
			yardageGuide.setText(getString(R.string.yardage_guide_text_no_flyover));
		}
		
		// mHasGPS is still false here, so this shows the disabled message until onResume checks
		// the provider.
		displayCurrentHole();
		setDistances();
		
		AdView adView = (AdView)this.findViewById(R.id.adView1);
		MenuActivity.loadAd(adView);	
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Orientation is in degrees. Near upright (below 45 or above 280) arms the trigger, and
		// turning to 266–274 then opens the flyover once. A new listener is made on each resume
		// and enabled only while the hole page (child 1) shows.
		mOrientationListener = new OrientationEventListener(this) {
			public void onOrientationChanged(int orientation) {
				if (orientation < 45 || orientation > 280) {
					mPlayable = true;
				}
				if (mPlayable && orientation > 265 && orientation < 275) {
					onHoleClick(null);
					mPlayable = false;
				}
			}
		};
	    if (mViewSwitcher.getDisplayedChild() == 1) {
	    	mOrientationListener.enable();
	    }
	    
		// The provider is checked again on each resume, and distances show as locking until the
		// first good fix.
		if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			mHasGPS = true;
			mLockingGPS = true;
			setDistances();			
		} else {
			mHasGPS = false;
			setDistances();
		}
		
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Relies on onResume having created the listener.
		mOrientationListener.disable();
		
		mLocationManager.removeUpdates(mLocationListener);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Shows one of four results: disabled, locking, too far, or the three rounded yardages.
	 */
	public void setDistances() {
		if (mHasGPS) {
			if (mLockingGPS) {
				mFrontView.setText(R.string.gps_locking);
				mMiddleView.setText("");
				mBackView.setText("");
			} else {
				try {
					// HoleManager takes a zero-based course index but the hole number as shown.
					// Course 1 is index 0. On any exception the distances are cleared, so no
					// other hole's or fix's yards stay shown.
					Hole hole = HoleManager.getHole(mCourseNumber-1, mHoleNumber);
					double frontYards = hole.getFront().distanceTo(mCurrentLat, mCurrentLong) * METER_TO_YARD;
					double middleYards = hole.getMiddle().distanceTo(mCurrentLat, mCurrentLong) * METER_TO_YARD;
					double backYards = hole.getBack().distanceTo(mCurrentLat, mCurrentLong) * METER_TO_YARD;
					// Only the front distance is tested, so at 1200 yards from the front the
					// message shows even if other points are nearer.
					if (frontYards > 1000) {
						mFrontView.setText(R.string.gps_too_far_away);
						mMiddleView.setText("");
						mBackView.setText("");
					} else {
						// "%.0f" rounds, e.g. 163.6 becomes "164".
						mFrontView.setText(String.format("%.0f", frontYards));
						mMiddleView.setText(String.format("%.0f", middleYards));
						mBackView.setText(String.format("%.0f", backYards));
					}
				} catch (Exception e) {
					e.printStackTrace();
					mFrontView.setText("");
					mMiddleView.setText("");
					mBackView.setText("");
				}
			}
		} else {
			mFrontView.setText(R.string.gps_disabled);
			mMiddleView.setText("");
			mBackView.setText("");
		}
	}
	
	public void displayCurrentHole() {
		// Previous stays enabled even on hole 1, because there it returns to the intro page; Next
		// is enabled only when the next image exists.
		if (!hasNextHole()) {
			mPrevious.setEnabled(true);
			mNext.setEnabled(false);
		} else {
			mPrevious.setEnabled(true);
			mNext.setEnabled(true);
		}
		// "%02d" pads the hole number, giving hole09.jpg and hole10.jpg.
		String filename = String.format("%shole%02d.jpg", mAssetPath, mHoleNumber);
		try {
			InputStream stream = getAssets().open(filename);
			Drawable drawable = Drawable.createFromStream(stream, filename);
			stream.close();
			mHoleView.setImageDrawable(drawable);
		} catch (IOException e) {
			e.printStackTrace();
		}
		setDistances();
	}

	/**
	 * The course length comes from the images: a hole exists when its asset opens, so 18 images
	 * give 18 holes.
	 */
	private boolean hasNextHole() {
		boolean found = true;
		String filename = String.format("%shole%02d.jpg", mAssetPath, mHoleNumber + 1);
		try {
			getAssets().open(filename).close();
		} catch (IOException e) { found = false; }
		return found;
	}

	public void onContinue(View v) {
		if ("true".equals(getString(R.string.admob_in_guide))) {
			AdView adView = (AdView)this.findViewById(R.id.adView2);
			MenuActivity.loadAd(adView);
		}
		
		mPlayable = true;
		// Switches from the intro to the hole page and arms the tilt trigger, so the first turn
		// sideways opens hole 1's flyover.
		mViewSwitcher.setDisplayedChild(1);
	    mOrientationListener.enable();
	    
		if (VideoActivity.videoExists(this, 1)) {
			Toast.makeText(this, R.string.flyover_toast, Toast.LENGTH_LONG).show();			
		}
	}

	public void onHoleClick(View v) {
		// Holes without a video do nothing.
		if (VideoActivity.videoExists(this, mHoleNumber)) {
			Intent intent = new Intent(this, VideoActivity.class);
			intent.putExtra(VideoActivity.EXTRA_HOLE_NUMBER, mHoleNumber);
			startActivity(intent);
		}
	}

	public void onHome(View v) {
        finish();
	}

	public void onNavigate(View v) {
	    if(v.getId() == R.id.prev) {
	    	// On hole 1 the hole number stays 1 and the switcher shows child 0, where turning the
	    	// device opens no flyover.
	    	if (mHoleNumber == 1) {
		    	mViewSwitcher.setDisplayedChild(0);
		    	mOrientationListener.disable();
	    	} else {
				mHoleNumber -= 1;
	    	}
	    } else if(v.getId() == R.id.next) {
			// This has no upper bound; it relies on Next being disabled when no next image exists.
			mHoleNumber += 1;
	    }
		displayCurrentHole();
	}
}
