/*
 * Shows a list of recent statuses for the screen name held in a string resource, plus a detail
 * view of one chosen status. Each start, and each refresh tap, runs a Fetcher that downloads the
 * JSON timeline off the UI thread; onPostExecute parses it into a MatrixCursor and binds it to the
 * list through an inline CursorAdapter. The first status's profile image is loaded separately into
 * mIcon, which every row and the detail view draw. A ViewSwitcher holds the list as child 0 and
 * the detail as child 1: tapping a row shows 1, and Back returns to 0 before it would leave the
 * activity.
 */
package com.torrivik.lib;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwitterActivity extends ListActivity implements AdapterView.OnItemClickListener
{
	/**
	 * The %s placeholder takes the screen name in onCreate, and the result is the only URL the
	 * fetchers request.
	 */
	private static final String TWITTER_URL = "http://api.twitter.com/1/statuses/user_timeline.json?screen_name=%s&count=10";
	/**
	 * Column order of the cursor built in onPostExecute. bindView reads the text by index 2, so
	 * reordering these means updating that index. CursorAdapter requires the column named _id.
	 */
	private static final String[] COL_NAMES = { "_id", "icon", "text" };
	
	/**
	 * Text of the row last tapped, copied from the row's TextView rather than from the cursor.
	 */
	private String mCurrentTweet;
	private String mGetUrl;
	/**
	 * Image drawn by every row and by the detail view. It is null until the background download
	 * posts it, and stays null if that download fails.
	 */
	private Bitmap mIcon;
	private ViewSwitcher mViewSwitcher;

	/**
	 * Downloads and decodes an image synchronously, so it must run off the UI thread. Returns null
	 * for an empty URL, on IOException, or when decodeStream cannot decode the data.
	 */
	private Bitmap getImageBitmap(String url)
	{
		Bitmap bm = null;
		if (url.length() > 0)
		{
			try
			{
				URL aURL = new URL(url);
				URLConnection conn = aURL.openConnection();
				conn.connect();

				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				bm = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return bm;
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twitter);

		// Built once here and reused by both onStart and onRefresh.
		mGetUrl = String.format(TWITTER_URL, getString(R.string.twitter_name));
		getListView().setOnItemClickListener(this);
		
		mViewSwitcher = (ViewSwitcher)findViewById(R.id.view_switcher);
	}
	

	@Override
	public void onStart()
	{
		super.onStart();
		
		// Every start goes back to the list and refetches, so a status left open in the detail
		// view is not shown again after the activity returns.
		mViewSwitcher.setDisplayedChild(0);
		Fetcher f = new Fetcher(this);
		f.execute(mGetUrl);
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	
	/**
	 * Public with a single View parameter, the signature a layout onClick attribute needs. Starts
	 * a new fetch without changing the displayed child.
	 */
	public void onRefresh(View v)
	{
		Fetcher f = new Fetcher(this);
		f.execute(mGetUrl);
	}
	
	
	/**
	 * Fills the detail view with the given text and the shared mIcon. If the image has not arrived
	 * yet, the icon is set to null.
	 */
	private void setDetailedTweet(String s)
	{
		View layout = findViewById(R.id.detailed_tweet);
		ImageView icon = (ImageView)layout.findViewById(R.id.icon);
		TextView text = (TextView)layout.findViewById(R.id.text);
		icon.setImageBitmap(mIcon);
		text.setText(s);
	}
	
	
	public void onItemClick(AdapterView<?> a, View v, int position, long id)
	{
		// Reads the clicked row's view, so the detail shows exactly the text bindView wrote there.
		mCurrentTweet = ((TextView)v.findViewById(R.id.text)).getText().toString();
		setDetailedTweet(mCurrentTweet);
		mViewSwitcher.setDisplayedChild(1);
	}
	
	
	
	/**
	 * Back from the detail child returns to the list and consumes the key. From the list, or for
	 * any other key, the default handling runs, which for Back finishes the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (mViewSwitcher.getDisplayedChild() != 0)
			{
				mViewSwitcher.setDisplayedChild(0);
				handled = true;
			}
		}
		if (!handled)
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}
	
	
	/**
	 * Inner class, so it reaches the activity's fields and getListView directly; mActivity
	 * supplies the context and the inflater.
	 */
	public class Fetcher extends AsyncTask<String, Void, String>
	{
		private Activity mActivity;
		
		public Fetcher(Activity activity)
		{
			mActivity = activity;
		}
		
		
		@Override
		protected String doInBackground(String... urls)
		{
			// Each URL overwrites results, so only the last successful body is returned; the
			// callers here pass one URL.
			String results = null;
			int count = urls.length;
			for (int i = 0; i < count; i++)
			{
				try
				{
					results = new String(getUri(Uri.parse(urls[i])));
				}
				catch (HttpException e)
				{
					e.printStackTrace();
					// Marks the task cancelled, so onCancelled runs instead of onPostExecute; the
					// loop still goes on to any later URL.
					cancel(true);
				}
			}
			return results;
		}


		@Override
		protected void onPostExecute(String result)
		{
			// A null or empty body from a task that was not cancelled shows the same toast as
			// onCancelled.
			if (result != null && result.length() != 0)
			{					
				MatrixCursor mc = new MatrixCursor(COL_NAMES);
				try
				{
					// A JSONException anywhere below jumps to the catch, which skips setAdapter,
					// so the list keeps whatever adapter it had.
					JSONArray json = new JSONArray(result);
					int size = json.length();
					for (int i = 0; i < size; ++i)
					{
						MatrixCursor.RowBuilder builder = mc.newRow();
						JSONObject status = json.getJSONObject(i);
						long id = status.getLong("id");
						String text = status.getString("text");
						String icon = status.getJSONObject("user").getString("profile_image_url");
						// Only the first status's profile image is fetched. All rows and the
						// detail view share it through mIcon. It downloads on its own thread and
						// is posted back to the UI thread, where the rows are redrawn with it.
						if (i == 0)
						{
							final String iconPath = icon;
							// A Handler binds to the looper of the thread that creates it, which
							// here is the UI thread running onPostExecute.
							final Handler handler = new Handler();
							new Thread()
							{
								@Override
								public void run()
								{
									final Bitmap bm = getImageBitmap(iconPath);
									handler.post(new Runnable()
									{
										public void run()
										{
											mIcon = bm;
											// Makes the visible rows rebind, so bindView picks up
											// the new mIcon. The bitmap may be null if the
											// download failed.
											getListView().invalidateViews();
										}
									});
								}
							}.start();
						}
						// Values must be added in COL_NAMES order: id, icon URL, text.
						builder.add(id);
						builder.add(icon);
						builder.add(text);
					}
					
					// A new adapter replaces the old one on each successful fetch, so a refresh
					// rebuilds the whole list.
					CursorAdapter adapter = new CursorAdapter(mActivity, mc) {
						@Override
						public View newView(Context context, Cursor cursor, ViewGroup parent)
						{
							return mActivity.getLayoutInflater().inflate(R.layout.listitem_twitter, parent, false);
						}

						@Override
						public void bindView(View view, Context context, Cursor cursor)
						{
							ImageView icon = (ImageView)view.findViewById(R.id.icon);
							TextView text = (TextView)view.findViewById(R.id.text);
							icon.setImageBitmap(mIcon);
							// Index 2 is the text column of COL_NAMES.
							text.setText(cursor.getString(2));
						}
					};
					getListView().setAdapter(adapter);					
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				Toast.makeText(mActivity, R.string.no_internet, Toast.LENGTH_SHORT).show();
			}
		}


		/**
		 * doInBackground cancels the task when the fetch fails, so the failure is shown here.
		 */
		@Override
		protected void onCancelled()
		{
			Toast.makeText(mActivity, R.string.no_internet, Toast.LENGTH_SHORT).show();
		}

		
		/**
		 * Performs a blocking GET with a new client on each call and returns the whole body.
		 * Connection errors, a non-200 status, cancellation and read errors all surface as
		 * HttpException, which doInBackground turns into a cancel.
		 */
		private byte[] getUri(Uri u) throws HttpException
		{
			String url = u.toString();
			HttpGet httpGet = new HttpGet(url);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response;
			try
			{
				response = client.execute(httpGet);
			}
			catch (ClientProtocolException e1)
			{
				e1.printStackTrace();
				throw new HttpException(e1.getMessage());
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
				throw new HttpException(e1.getMessage());
			}
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
			{
				// Shut down here because the finally below covers only the read.
				client.getConnectionManager().shutdown();
				throw new HttpException(String.format("request %s received %d", url,
						response.getStatusLine().getStatusCode()));
			}
			try
			{
				InputStream content = response.getEntity().getContent();
				byte[] data = new byte[4096];
				ByteArrayBuffer bab = new ByteArrayBuffer(0);
				int read;
				while ((read = content.read(data)) != -1)
				{
					// Checked between 4096-byte chunks so a cancelled task stops reading early;
					// the thrown exception still passes through finally.
					if (isCancelled())
					{
						throw new HttpException("Task Cancelled");
					}
					bab.append(data, 0, read);
				}
				return bab.toByteArray();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
				throw new HttpException(e.getMessage());
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw new HttpException(e.getMessage());
			}
			finally
			{
				// Closes the connection and with it the response stream.
				client.getConnectionManager().shutdown();
			}
		}
	}
}
