/*
 * Stand-in for the Google Maps SDK's MarkerOptions (com.google.android.gms.maps.model): keeps what the
 * app sets, for GoogleMap to draw and a test to read back.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	private LatLng position;
	private String title;
	private BitmapDescriptor icon;
	private boolean visible = true;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public boolean isVisible() {
		return visible;
	}
}
