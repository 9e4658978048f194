/*
 * Builds a list screen of optional "more" actions from resources and assets, then dispatches taps
 * by row id. onCreate fills a MatrixCursor with rows of row id, icon resource and text resource;
 * each fixed option is added only when its asset or string resource is present. It then adds up to
 * nine numbered extras found by resource name, and a CursorAdapter binds each row's icon and text.
 * onItemClick switches on the row id: fixed ids launch activities or view intents, and ids from 50
 * up index into mExtraOptions, which the extras fill in the same order as their ids.
 */
package com.torrivik.lib;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class MoreActivity extends ListActivity implements AdapterView.OnItemClickListener {
	private static final String OVERVIEW_FILENAME = "overview.jpg";
	public static final String EXTRA_SHOW_CONTACT = "com.torrivik.lib.MoreActivity.SHOW_CONTACT";

	private static final String TAG = "MoreActivity";

	/**
	 * Static, so it is shared by every instance; onCreate resets it to 50 before adding extras so
	 * that each activity's extra ids start at 50.
	 */
	static private int mExtraId = 50; // fine to start out with this on each load

	/**
	 * Fixed row ids, stored in the cursor's _id column and compared in onItemClick; all are below
	 * 50, so they cannot clash with extra ids.
	 */
	private static final int MORE_LOCATION = 1;
	private static final int MORE_PHOTOS = 2;
	private static final int MORE_TWITTER = 3;
	private static final int MORE_FACEBOOK = 4;
	private static final int MORE_WEATHER = 5;
	private static final int MORE_EXTRA1 = 6;
	private static final int MORE_OVERVIEW = 7;
	private static final int MORE_CONTACT = 8;
	private static final int MORE_SHARE_APP = 9;

	/**
	 * CursorAdapter needs the _id column and passes it to onItemClick as the id; bindView reads
	 * the icon from index 1 and the text from index 2.
	 */
	private String[] columnNames = new String[] { "_id", "iconId", "text" };

	private Vector<MoreOption> mExtraOptions = new Vector<MoreOption>();

	/**
	 * A list option whose row id is given when it is added to the cursor, with the click action
	 * supplied by a subclass.
	 */
	public abstract class MoreOption {
		protected int mTitleResId;
		protected int mDrawableResId;

		public MoreOption(int titleResId, int drawableResId) {
			mTitleResId = titleResId;
			mDrawableResId = drawableResId;
		}

		/**
		 * The id and the list entry are taken together, so the nth extra added gets id 50 + n - 1
		 * and index n - 1; for example, the third extra gets id 52, and onItemClick finds it at 52
		 * - 50 = 2.
		 */
		public void addToMatrixCursor(MatrixCursor mc) {
			addRow(mc, mExtraId++, mDrawableResId, mTitleResId);
			mExtraOptions.add(this);
		}

		public abstract void onClick();
	}

	/**
	 * Opens a link read from a string resource named at construction; an unknown name leaves the
	 * link empty, so clicks do nothing.
	 */
	public class MoreOptionUri extends MoreOption {
		protected String mUri;

		public MoreOptionUri(int titleResId, int drawableResId, String uriResName) {
			super(titleResId, drawableResId);

			// get the link from the URI string resource
			int resId = getResources().getIdentifier(uriResName, "string", getPackageName());
			// getIdentifier returns 0 when no resource of that name and type exists.
			if (resId != 0) {
				mUri = getString(resId);
				Log.d(TAG, "Link to " + mUri);
			} else {
				mUri = "";
			}
		}

		/**
		 * Turns the title and drawable names into resource ids; any name that cannot be found
		 * becomes 0.
		 */
		public MoreOptionUri(String titleResName, String drawableResName, String uriResName) {
			this(getResources().getIdentifier(titleResName, "string", getPackageName()), getResources()
					.getIdentifier(drawableResName, "drawable", getPackageName()), uriResName);
			Log.d(TAG, "Loading " + titleResName + " and " + drawableResName + " point to " + uriResName);
		}

		@Override
		public void onClick() {
			if (mUri.length() > 0) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mUri));
				startActivity(i);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);

		// Build the cursor for the list of MORE options

		MatrixCursor mc = new MatrixCursor(columnNames);

		// Add Contact info, if wanted
		Bundle extras = getIntent().getExtras();
		// Only the presence of the key matters; its value is never read.
		if (extras != null && extras.containsKey(EXTRA_SHOW_CONTACT)) {
			addRow(mc, MORE_CONTACT, R.drawable.chat, R.string.contact);
		}

		// Always have MORE_LOCATION
		addRow(mc, MORE_LOCATION, R.drawable.mapmarker, R.string.location);

		// For now only add MORE_PHOTOS if there's assets/1.JPG
		try {
			// The stream is opened only to check that the asset exists; an IOException means it is
			// missing, so no row is added.
			InputStream is = getAssets().open("1.JPG");
			addRow(mc, MORE_PHOTOS, R.drawable.photos, R.string.gallery);
			is.close();
		} catch (IOException e) {
		}

		// Add MORE_OVERVIEW if there's an overview
		try {
			InputStream is = getAssets().open(OVERVIEW_FILENAME);
			addRow(mc, MORE_OVERVIEW, R.drawable.golf, R.string.overview);
			is.close();
		} catch (IOException e) {
		}

		// An empty string resource turns this option off.
		if (getString(R.string.twitter_name).length() > 0) {
			addRow(mc, MORE_TWITTER, R.drawable.twitter, R.string.twitter);
		}

		if (getString(R.string.facebook_url).length() > 0) {
			addRow(mc, MORE_FACEBOOK, R.drawable.facebook, R.string.facebook);
		}

		// Both the title and the link must be non-empty for this row to appear.
		if (getString(R.string.extra1_title).length() > 0 && getString(R.string.extra1_link).length() > 0) {
			addRow(mc, MORE_EXTRA1, R.drawable.extra1_drawable, R.string.extra1_title);
		}

		if (getString(R.string.weather_query).length() > 0) {
			addRow(mc, MORE_WEATHER, R.drawable.sun, R.string.local_weather);
		}

		// extra option ids must line up with this instance's mExtraOptions
		mExtraId = 50;

		// see if we need to add any extra buttons by brute forcing up to 9 of them
		String extraHeader = "extra_%d_";
		// Checks extra_1_ through extra_9_ and stops at the first number without an
		// extra_N_drawable string, so extras must be numbered without gaps: if extra_2 is missing,
		// extra_3 is never looked at.
		for (int i = 1; i < 10; ++i) {
			try {
				// extra_#_title
				String titleKey = String.format(extraHeader + "title", i);
				String drawableKey = String.format(extraHeader + "drawable", i);
				// The drawable key is a string resource whose value is the drawable's resource
				// name, not a drawable resource itself.
				int drawableNameRes = getResources().getIdentifier(drawableKey, "string", getPackageName());
				
				// don't bother with title/drawable without resource string indicating so
				if (drawableNameRes != 0) {
					String drawName = getString(drawableNameRes);
					
					// extra_#_uri
					String uriKey = String.format(extraHeader + "uri", i);
	
					// We encapsulate it, which will add a row
					MoreOptionUri opt = new MoreOptionUri(titleKey, drawName, uriKey);
					opt.addToMatrixCursor(mc);
				} else {
					break;
				}
			} catch (NullPointerException e) {
				break;
			}
		}

		// Only the exact string "true" turns on sharing.
		if ("true".equals(getString(R.string.enable_share_app)))
			addRow(mc, MORE_SHARE_APP, android.R.drawable.ic_menu_share, R.string.share_this_app);

		// Finished loading the list of MORE options

		ListView lv = getListView();

		CursorAdapter moreAdapter = new CursorAdapter(this, mc) {
			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				return getLayoutInflater().inflate(R.layout.listitem_more, parent, false);
			}

			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				ImageView icon = (ImageView) view.findViewById(R.id.more_icon);
				TextView text = (TextView) view.findViewById(R.id.more_text);
				// Column 1 holds a drawable resource id, which is resolved here at bind time.
				icon.setImageDrawable(getResources().getDrawable(cursor.getInt(1)));
				// Column 2 holds a string resource id, so the int overload of setText resolves it.
				text.setText(cursor.getInt(2));
			}
		};

		lv.setAdapter(moreAdapter);
		lv.setOnItemClickListener(this);
	}

	/**
	 * Values must be added in columnNames order: id, icon, then text.
	 */
	private void addRow(MatrixCursor mc, int id, int iconid, int textid) {
		MatrixCursor.RowBuilder builder = mc.newRow();
		builder.add(id);
		builder.add(iconid);
		builder.add(textid);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// id is the row's _id from the cursor, not its position, so it does not matter which
		// optional rows were left out.
		if (id == MORE_LOCATION) {
			Log.d(TAG, "Location");
			// If no app can handle the map query, a short toast is shown instead.
			try {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.google_maps_locate_query)));
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "Sorry no mapping application found.", Toast.LENGTH_SHORT).show();
			}
		} else if (id == MORE_CONTACT) {
			Log.d(TAG, "Contact");
			Intent i = new Intent(this, ContactActivity.class);
			startActivity(i);
		} else if (id == MORE_PHOTOS) {
			Log.d(TAG, "Photos");
			Intent i = new Intent(this, GalleryActivity.class);
			startActivity(i);
		} else if (id == MORE_TWITTER) {
			Log.d(TAG, "Twitter");
			Intent i = new Intent(this, TwitterActivity.class);
			startActivity(i);
		} else if (id == MORE_FACEBOOK) {
			Log.d(TAG, "Facebook");
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_url)));
			startActivity(i);
		} else if (id == MORE_WEATHER) {
			Log.d(TAG, "Weather");
			Intent i = new Intent(this, WeatherActivity.class);
			startActivity(i);
		} else if (id == MORE_EXTRA1) {
			Log.d(TAG, "Extra 1");
			// This checks the link again at click time before parsing it.
			if (getString(R.string.extra1_link).length() > 0) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.extra1_link)));
				startActivity(i);
			}
		} else if (id == MORE_OVERVIEW) {
			Log.d(TAG, "Overview");
			Intent i = new Intent(this, GalleryActivity.class);
			i.putExtra(GalleryActivity.EXTRA_IMAGE, OVERVIEW_FILENAME);
			startActivity(i);
		} else if (id == MORE_SHARE_APP) {
			Log.d(TAG, "SHARE_APP");
			// The store link is built from this app's package name.
			String shareSpeech = "Check out this app! http://play.google.com/store/apps/details?id=" + getPackageName();
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareSpeech);
			shareIntent.setType("text/plain");
			startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.share_this_app_title)));
		} else if (id >= 50) { // assume it's extras
			Log.d(TAG, "Extra Options");
			MoreOption opt = mExtraOptions.get((int) (id - 50));
			opt.onClick();
		}
	}
}
