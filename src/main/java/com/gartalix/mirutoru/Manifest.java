/*
 * Holds the app's maps-receive permission name as a string constant.
 */
package com.gartalix.mirutoru;

public final class Manifest {
	public static final class permission {
		public static final String MAPS_RECEIVE = "com.gartalix.mirutoru.permission.MAPS_RECEIVE";
	}
}
