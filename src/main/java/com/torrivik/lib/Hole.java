/*
 * Holds the three green positions of one hole as immutable points. Each point can measure its
 * distance on the ground to a latitude and longitude through Location.distanceBetween.
 */
package com.torrivik.lib;

import android.location.Location;

/**
 * The front, middle and back points of one hole's green.
 */
public class Hole {
	public static class Point {
		private final double mLatitude;
		private final double mLongitude;

		public Point(double latitude, double longitude) {
			mLatitude = latitude;
			mLongitude = longitude;
		}

		/**
		 * The distance on the earth from this point to the given one, in meters.
		 */
		public double distanceTo(double latitude, double longitude) {
			// With a one-element array, distanceBetween fills only slot 0, with the distance.
			// Longer arrays also receive the bearings.
			float[] results = new float[1];
			Location.distanceBetween(mLatitude, mLongitude, latitude, longitude, results);
			return results[0];
		}
	}

	private final Point mFront;
	private final Point mMiddle;
	private final Point mBack;

	public Hole(Point front, Point middle, Point back) {
		mFront = front;
		mMiddle = middle;
		mBack = back;
	}

	public Point getFront() {
		return mFront;
	}

	public Point getMiddle() {
		return mMiddle;
	}

	public Point getBack() {
		return mBack;
	}
}
