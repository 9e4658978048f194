/*
 * Parses whitespace-separated numbers into Hole objects and keeps them in a static map keyed by
 * course and hole, which getHole reads later. load must therefore run before any lookup.
 */
package com.torrivik.lib;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

/**
 * The holes of every course, read from res/raw/points. Each line is one hole: the zero-based
 * course index, the hole number as shown, then the latitude and longitude of the green's front,
 * middle and back.
 */
public class HoleManager {
	private static final Map<String, Hole> sHoles = new HashMap<String, Hole>();

	public static void load(InputStream in) {
		// Locale.US makes the decimal separator a dot, whatever the device's locale is.
		Scanner scanner = new Scanner(in, "UTF-8").useLocale(Locale.US);
		// Reading stops at the end of input or at the first token that is not an integer. A line
		// cut short after its two integers makes nextDouble throw, and a repeated course and hole
		// replaces the earlier entry.
		while (scanner.hasNextInt()) {
			String key = key(scanner.nextInt(), scanner.nextInt());
			Hole.Point front = new Hole.Point(scanner.nextDouble(), scanner.nextDouble());
			Hole.Point middle = new Hole.Point(scanner.nextDouble(), scanner.nextDouble());
			Hole.Point back = new Hole.Point(scanner.nextDouble(), scanner.nextDouble());
			sHoles.put(key, new Hole(front, middle, back));
		}
		scanner.close();
	}

	/**
	 * Throws IllegalArgumentException for a hole that the points don't hold.
	 */
	public static Hole getHole(int courseIndex, int holeNumber) {
		Hole hole = sHoles.get(key(courseIndex, holeNumber));
		if (hole == null) {
			throw new IllegalArgumentException("No points for course " + courseIndex + " hole " + holeNumber);
		}
		return hole;
	}

	private static String key(int courseIndex, int holeNumber) {
		// Course 0, hole 1 gives "0/1".
		return courseIndex + "/" + holeNumber;
	}
}
