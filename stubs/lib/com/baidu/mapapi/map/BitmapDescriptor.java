/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map): names a marker icon.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	/** The drawable resource id of the icon. */
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
