/*
 * Tests the weather screen for one place, with data from the StandInServer. Each test posts the
 * values the screen will fetch, opens the screen from the More row and waits for the texts or
 * images to fill. Fahrenheit input converts to whole Celsius, except for the forecast when
 * unit_system is SI, and a stopped server must give the no-internet toast.
 */
package com.torrivik.lib;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest extends WithStandInServer {
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static boolean hasImage(View parent, int id) {
		ImageView image = (ImageView) parent.findViewById(id);
		// True only once a real bitmap sits in the view, not an empty or non-bitmap drawable.
		return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
	}

	private static WeatherActivity open() throws Exception {
		MoreActivity more = Launch.<MoreActivity>start(Launch.tab("more")).get();
		return Launch.<WeatherActivity>start(Launch.moreRow(more, "Weather")).get();
	}

	@Test
	public void siForecastStaysAsGivenWhileTheCurrentTemperatureConverts() throws Exception {
		Launch.post("http://weather.shoreline-golf.example/weather?place=Bayside", "unit_system=SI&temp_f=68&high0=21&low0=10");
		WeatherActivity weather = open();
		View screen = weather.getWindow().getDecorView();
		// The fetch runs in the background, so the test waits until the first text appears.
		Launch.await(() -> text(screen, R.id.current_temp).length() > 0);
		// 68 °F converts to 20, since (68 - 32) × 5 / 9 = 20, while under SI high0 21 and low0 10
		// are shown as given.
		assertEquals("20\u00B0", text(screen, R.id.current_temp));
		assertEquals("21\u00B0", text(screen, R.id.current_hi));
		assertEquals("10\u00B0", text(screen, R.id.current_lo));
	}

	@Test
	public void showsTheWeatherSetForThePlaceInMetric() throws Exception {
		Launch.post("http://weather.shoreline-golf.example/weather?place=Bayside",
				"condition=Sunny&temp_f=68&humidity=Humidity%3A+40%25&wind_condition=Wind%3A+W+at+5+mph&icon=sunny"
				+ "&low0=50&high0=70&low1=52&high1=72&icon1=cloudy&condition1=Cloudy"
				+ "&low2=14&high2=41&icon2=rain&condition2=Rain&low3=59&high3=86&icon3=sunny&condition3=Clear");
		WeatherActivity weather = open();
		View screen = weather.getWindow().getDecorView();
		// Waits for both the current image and the last forecast day's image before checking any
		// text.
		Launch.await(() -> hasImage(screen, R.id.current_image) && hasImage(weather.findViewById(R.id.weather_day3), R.id.forcast_image));

		assertEquals("20\u00B0", text(screen, R.id.current_temp));
		assertEquals("Sunny", text(screen, R.id.current_condition));
		assertEquals("Humidity: 40%", text(screen, R.id.current_humidity));
		assertEquals("Wind: W at 5 mph", text(screen, R.id.current_wind_condition));
		// Without SI the forecast converts too: high 70 gives 21.1, shown as 21, and low 50 gives
		// 10.
		assertEquals("21\u00B0", text(screen, R.id.current_hi));
		assertEquals("10\u00B0", text(screen, R.id.current_lo));

		// These follow from the posted Fahrenheit pairs: 72 and 52 give 22 and 11, 41 and 14 give
		// 5 and -10, and 86 and 59 give 30 and 15.
		String[][] days = { { "Cloudy", "22\u00B0", "11\u00B0" }, { "Rain", "5\u00B0", "-10\u00B0" }, { "Clear", "30\u00B0", "15\u00B0" } };
		int[] ids = { R.id.weather_day1, R.id.weather_day2, R.id.weather_day3 };
		for (int d = 0; d < 3; d++) {
			View day = weather.findViewById(ids[d]);
			// Forecast day d is labelled with the short weekday d + 1 days after today, in the
			// default locale.
			String name = LocalDate.now().plusDays(d + 1).getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.getDefault());
			assertEquals(name, text(day, R.id.day_of_week));
			assertEquals(days[d][0], text(day, R.id.forcast_condition));
			assertEquals(days[d][1], text(day, R.id.forcast_hi));
			assertEquals(days[d][2], text(day, R.id.forcast_lo));
		}
	}

	@Test
	public void noAnswerShowsNoInternetToast() throws Exception {
		sServer.stop();
		try {
			WeatherActivity weather = open();
			Launch.await(() -> weather.getString(R.string.no_internet).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// The server is restarted so that later tests and @AfterClass find one running.
			sServer = new StandInServer(80);
		}
	}
}
