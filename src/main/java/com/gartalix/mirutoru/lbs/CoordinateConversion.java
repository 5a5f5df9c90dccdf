/*
 * Converts WGS-84 to GCJ-02 by adding offsets from two sine series evaluated relative to longitude
 * 105 and latitude 35. These are scaled to degrees with the ellipsoid's radii of curvature at that
 * latitude. google_bd_encrypt then perturbs GCJ-02 in polar form and shifts it.
 */
package com.gartalix.mirutoru.lbs;

/**
 * 座標轉換: WGS-84 (GPS) -> GCJ-02 -> BD-09 (Baidu).
 */
public class CoordinateConversion {
	/** Krasovsky 1940 ellipsoid: semi-major axis and eccentricity squared. */
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	/**
	 * WGS-84 to GCJ-02. A point outside China keeps its WGS-84 value, as GCJ-02 covers only
	 * China.
	 */
	public static Point wgs_gcj_encrypts(double wgLat, double wgLng) {
		// The test is a plain rectangle, so a point inside it is shifted even when it lies outside
		// China.
		if (wgLng < 72.004 || wgLng > 137.8347 || wgLat < 0.8293 || wgLat > 55.8271)
			return new Point(wgLat, wgLng);
		// Both series take the longitude offset first and the latitude offset second.
		double dLat = transformLat(wgLng - 105.0, wgLat - 35.0);
		double dLng = transformLng(wgLng - 105.0, wgLat - 35.0);
		double radLat = wgLat / 180.0 * Math.PI;
		// magic is 1 − e²·sin²φ.
		double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		// The divisor is the meridian radius a(1−e²)/magic^1.5 times π/180, which converts the
		// offset to degrees of latitude.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		// The prime-vertical radius a/√magic times cos φ is the radius of the parallel, which
		// gives degrees of longitude.
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new Point(wgLat + dLat, wgLng + dLng);
	}

	/**
	 * GCJ-02 to BD-09.
	 */
	public static Point google_bd_encrypt(double ggLat, double ggLng) {
		// z and theta are the polar radius and angle of (lng, lat), each slightly perturbed.
		double z = Math.sqrt(ggLng * ggLng + ggLat * ggLat) + 0.00002 * Math.sin(ggLat * X_PI);
		double theta = Math.atan2(ggLat, ggLng) + 0.000003 * Math.cos(ggLng * X_PI);
		// Since atan2 took the latitude as y, sin(theta) gives the latitude and cos(theta) the
		// longitude.
		return new Point(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
