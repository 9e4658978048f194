/*
 * Shows current weather and a short forecast parsed from an XML feed whose URL is a string
 * resource. Each resume runs a Fetcher that downloads the feed off the UI thread, sending the
 * device language in Accept-Language; onPostExecute then parses it with SAX through an XMLHandler.
 * The handler writes into the activity's views as elements arrive, choosing targets by nesting
 * flags and by a count of finished forecast blocks, and it loads condition icons on background
 * threads. mIsMetric, set from a units resource just before parsing, decides whether Fahrenheit
 * values are converted.
 */
package com.torrivik.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherActivity extends Activity
{
	private static final String TAG = "WeatherActivity";

	/**
	 * Set in onPostExecute from the units string before parsing starts, and read by the handler
	 * during the parse.
	 */
	private boolean mIsMetric = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Starts a new fetch on every resume, so returning to the activity refreshes the screen.
		Fetcher f = new Fetcher(this);
		f.execute(getString(R.string.weather_query));
		Log.d(TAG, "Fetching weather from " + getString(R.string.weather_query));
	}
	
	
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
			String results = null;
			int count = urls.length;
			for (int i = 0; i < count; i++)
			{
				try
				{
					try
					{
						// ISO-8859-1 maps each byte to one char, so the parser below reads the
						// body from a String.
						results = new String(getUri(Uri.parse(urls[i])), "ISO-8859-1");
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
						// Cancelling makes onCancelled report the failure; results keeps the value
						// from an earlier URL, or null.
						cancel(true);
					}
				}
				catch (HttpException e)
				{
					e.printStackTrace();
					cancel(true);
				}
			}
			return results;
		}


		@Override
		protected void onPostExecute(String result)
		{
			if (result != null && result.length() != 0)
			{					
				// Must be set before parse, because the handler checks it for each temperature
				// element.
				mIsMetric = "Metric".equals(getString(R.string.units));
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// The handler matches elements by localName, which only a namespace-aware parser fills
				spf.setNamespaceAware(true);
				XMLHandler handler = new XMLHandler(mActivity);
				try
				{
					SAXParser sp = spf.newSAXParser();
					XMLReader myReader = sp.getXMLReader();
					// Do not resolve external entities in the downloaded document
					try
					{
						// A rejected feature is only logged and parsing continues; if the first
						// call throws, the second feature is left unset.
						myReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						myReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					}
					catch (SAXException e)
					{
						e.printStackTrace();
					}
					myReader.setContentHandler(handler);
					// Parsing runs on the UI thread here. The handler depends on that because it
					// updates views directly and creates Handlers bound to this thread.
					myReader.parse(new InputSource(new StringReader(result)));
				}
				catch (SAXException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				catch (ParserConfigurationException e)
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
		 * Blocking GET with a new client on each call that returns the whole body. The request
		 * carries the default locale's language code, for example en, in Accept-Language. Any
		 * failure becomes HttpException.
		 */
		private byte[] getUri(Uri u) throws HttpException
		{
			String url = u.toString();
			HttpGet httpGet = new HttpGet(url);
			httpGet.addHeader("Accept-Language", Locale.getDefault().getLanguage());
			Log.d(TAG, "Getting with language " + Locale.getDefault().getLanguage());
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
				client.getConnectionManager().shutdown();
				// Thrown without a message; doInBackground only logs it and cancels.
				throw new HttpException();
			}
			try
			{
				InputStream content = response.getEntity().getContent();
				byte[] data = new byte[4096];
				ByteArrayBuffer bab = new ByteArrayBuffer(0);
				int read;
				while ((read = content.read(data)) != -1)
				{
					// Checked between 4096-byte chunks so cancellation stops the read early;
					// finally still shuts down the client.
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
	
	
	/**
	 * SAX callback that fills the weather layout as the document streams in. It expects
	 * current_conditions and forecast_conditions blocks whose values sit in a data attribute.
	 * Forecast blocks are numbered by how many have already ended: the first fills today's high
	 * and low, and the next three fill weather_day1 to weather_day3.
	 */
	public class XMLHandler extends DefaultHandler
	{
		private final Activity mActivity;
		/**
		 * Name of the attribute that holds each element's value.
		 */
		private final String ATTRIBUTE = "data";
		private boolean inCurrent = false;
		private boolean inForcast = false;
		/**
		 * True when a unit_system element says SI; convertToMetric then returns values unchanged.
		 */
		private boolean mDataIsMetric = false;
		/**
		 * Incremented at each forecast_conditions end tag. 0 addresses the first block, 1 to 3 the
		 * day layouts, and higher counts are ignored.
		 */
		private int mForcastCount = 0;
		
		
		/**
		 * Blocking image download used by the icon threads. Returns null for an empty URL, on
		 * IOException, or for undecodable data; the callers then leave the image unchanged.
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
	
	
		/**
		 * Converts a Fahrenheit integer string to Celsius, truncating toward zero: 50 gives 10, 33
		 * gives 0.55 and so 0, and 20 gives -6.67 and so -6. Non-integer input, and any input when
		 * the data is already SI, passes through unchanged.
		 */
		private String convertToMetric(String s)
		{
			String value = s;
			if (mIsMetric && !mDataIsMetric)
			{
				try
				{
					int f = Integer.parseInt(s);
					value = String.valueOf((int)((f - 32) * (5.0/9.0)));
				}
				catch (NumberFormatException e)
				{
					
				}
			}
			return value;
		}
		
	
	
		public XMLHandler(Activity activity)
		{
			mActivity = activity;
		}
		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
		{
			// unit_system must come before the temperature elements for mDataIsMetric to affect
			// them.
			if ("unit_system".equals(localName))
			{
				mDataIsMetric = "SI".equals(attributes.getValue(ATTRIBUTE));
			}
			if ("current_conditions".equals(localName))
			{
				inCurrent = true;
			}
			if ("forecast_conditions".equals(localName))
			{
				inForcast = true;
			}
			// Inside current_conditions, each recognised child writes its data attribute into one
			// view of the main layout.
			if (inCurrent)
			{
				if ("condition".equals(localName))
				{
					TextView cond = (TextView)mActivity.findViewById(R.id.current_condition);
					cond.setText(attributes.getValue(ATTRIBUTE));
				}
				else if ("temp_f".equals(localName))
				{
					TextView temp = (TextView)mActivity.findViewById(R.id.current_temp);
					String value = attributes.getValue(ATTRIBUTE);
					// Converts whenever mIsMetric is set, whatever the feed's unit system. For
					// example, 68 becomes 20, and a non-number is kept as read.
					if (mIsMetric)
					{
						try
						{
							int f = Integer.parseInt(value);
							value = String.valueOf((int)((f - 32) * (5.0/9.0)));
						}
						catch (NumberFormatException e)
						{
							
						}
					}
					temp.setText(value + "\u00B0");
				}
				else if ("humidity".equals(localName))
				{
					TextView hu = (TextView)mActivity.findViewById(R.id.current_humidity);
					hu.setText(attributes.getValue(ATTRIBUTE));
				}
				else if ("wind_condition".equals(localName))
				{
					TextView wi = (TextView)mActivity.findViewById(R.id.current_wind_condition);
					wi.setText(attributes.getValue(ATTRIBUTE));
				}
				else if ("icon".equals(localName) && attributes.getValue(ATTRIBUTE).length() > 0)
				{
					// Only non-empty icon values reach this branch. The image loads on its own
					// thread and is set only if decoding produced a bitmap.
					final ImageView icon = (ImageView)mActivity.findViewById(R.id.current_image);
					final String iconPath = attributes.getValue(ATTRIBUTE);
					// Created on the parsing thread, which is the UI thread, so the posted
					// setImageBitmap runs there.
					final Handler handler = new Handler();
					new Thread()
					{
						@Override
						public void run()
						{
	                        final Bitmap bm = getImageBitmap(iconPath);
	                        if (bm != null)
	                        {
	                            handler.post(new Runnable()
	                            {
	                                public void run()
	                                {
	                                	icon.setImageBitmap(bm);
	                                }
	                            });
	                        }
						}
					}.start();
				}
			}
			else if (inForcast)
			{
				// The first forecast block supplies only today's high and low in the current
				// section; its other children are ignored.
				if (mForcastCount == 0)
				{
					if ("high".equals(localName))
					{
						TextView hi = (TextView)mActivity.findViewById(R.id.current_hi);
						String value = attributes.getValue(ATTRIBUTE);
						// convertToMetric also checks mIsMetric, so this guard only skips the
						// call.
						if (mIsMetric)
							value = convertToMetric(value);
						hi.setText(value + "\u00B0");
					}
					else if ("low".equals(localName))
					{
						TextView lo = (TextView)mActivity.findViewById(R.id.current_lo);
						String value = attributes.getValue(ATTRIBUTE);
						if (mIsMetric)
							value = convertToMetric(value);
						lo.setText(value + "\u00B0");
					}					
				}
				else
				{
					// Maps the forecast block index to its day layout. Blocks after the third
					// return without touching any view.
					int layoutId;
					switch (mForcastCount)
					{
					case 1:
						layoutId = R.id.weather_day1;
						break;
					case 2:
						layoutId = R.id.weather_day2;
						break;
					case 3:
						layoutId = R.id.weather_day3;
						break;
					default:
						return;
					}
					// Every day layout reuses the same child ids, so the lookups below are scoped
					// to the layout found here.
					View layout = mActivity.findViewById(layoutId);
					if ("high".equals(localName))
					{
						TextView hi = (TextView)layout.findViewById(R.id.forcast_hi);
						String value = attributes.getValue(ATTRIBUTE);
						if (mIsMetric)
							value = convertToMetric(value);
						hi.setText(value + "\u00B0");
					}
					else if ("low".equals(localName))
					{
						TextView lo = (TextView)layout.findViewById(R.id.forcast_lo);
						String value = attributes.getValue(ATTRIBUTE);
						if (mIsMetric)
							value = convertToMetric(value);
						lo.setText(value + "\u00B0");
					}
					else if ("day_of_week".equals(localName))
					{
						TextView day = (TextView)layout.findViewById(R.id.day_of_week);
						day.setText(attributes.getValue(ATTRIBUTE));
					}
					else if ("condition".equals(localName))
					{
						TextView cond = (TextView)layout.findViewById(R.id.forcast_condition);
						cond.setText(attributes.getValue(ATTRIBUTE));
					}
					else if ("icon".equals(localName))
					{
						// An empty value is not filtered here; getImageBitmap returns null for it,
						// so no image is set.
						final ImageView icon = (ImageView)layout.findViewById(R.id.forcast_image);
						final String iconPath = attributes.getValue(ATTRIBUTE);
						final Handler handler = new Handler();
						new Thread()
						{
							@Override
							public void run()
							{
		                        final Bitmap bm = getImageBitmap(iconPath);
		                        if (bm != null)
		                        {
		                            handler.post(new Runnable()
		                            {
		                                public void run()
		                                {
		                                	icon.setImageBitmap(bm);
		                                }
		                            });
		                        }
							}
						}.start();
					}
				}
			}
		}

		
		@Override
		public void endElement(String uri, String localName, String qName)
		{
			if ("current_conditions".equals(localName))
			{
				// Cleared on the closing tag, so elements after this block can fall through to the
				// forecast branch.
				inCurrent = false;
			}			
			if ("forecast_conditions".equals(localName))
			{
				inForcast = false;
				// Counting at the end tag gives every element of a block the same index. For
				// example, during the second block the count is 1, which targets weather_day1.
				mForcastCount++;
			}
		}
	}
}
