/*
 * An immutable latitude and longitude pair in degrees, latitude first.
 */
package com.gartalix.mirutoru.lbs;

/**
 * 經緯度座標。
 */
public class Point {
	private double lat;
	private double lng;

	public Point(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
