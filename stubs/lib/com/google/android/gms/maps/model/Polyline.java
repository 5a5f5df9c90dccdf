/*
 * Stand-in for the Google Maps SDK's Polyline (com.google.android.gms.maps.model): a line on a
 * GoogleMap, as added from its PolylineOptions.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
	private final List<LatLng> points;
	private final int color;
	private float width = 10f;

	public Polyline(PolylineOptions options) {
		points = new ArrayList<LatLng>(options.points);
		color = options.color;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getWidth() {
		return width;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getColor() {
		return color;
	}
}
