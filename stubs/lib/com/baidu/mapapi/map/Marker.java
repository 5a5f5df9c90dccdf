/*
 * Stand-in for the Baidu map SDK's Marker (com.baidu.mapapi.map): the app only declares fields of this type.
 */
package com.baidu.mapapi.map;

public final class Marker {
	private Marker() {
	}
}
