/*
 * Stand-in for the Google Maps SDK's CameraUpdateFactory (com.google.android.gms.maps).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom);
	}

	public static CameraUpdate newLatLng(LatLng latLng) {
		return new CameraUpdate(latLng, null);
	}
}
