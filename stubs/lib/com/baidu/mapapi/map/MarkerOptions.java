/*
 * Stand-in for the Baidu map SDK's MarkerOptions (com.baidu.mapapi.map): keeps what the app sets, for
 * BaiduMap to draw and a test to read back.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private String title;
	private BitmapDescriptor icon;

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

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}
}
