/*
 * Stand-in for the Google Maps SDK's BitmapDescriptor (com.google.android.gms.maps.model): names a marker
 * icon, either a drawable resource or the default marker in a hue.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	/** The drawable resource id, or 0 for a default marker. */
	public final int resourceId;
	/** The hue of a default marker (0..360). */
	public final float hue;

	BitmapDescriptor(int resourceId, float hue) {
		this.resourceId = resourceId;
		this.hue = hue;
	}
}
