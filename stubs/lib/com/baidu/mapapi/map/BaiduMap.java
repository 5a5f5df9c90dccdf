/*
 * Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map): no map tiles. It keeps the map type,
 * centre, zoom and overlays the app sets (readable by a test through the getters); its MapView draws them.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	private final MapView view;
	private int mapType = MAP_TYPE_NORMAL;
	private LatLng target = new LatLng(0, 0);
	private float zoom = 12f;
	private boolean myLocationEnabled = false;
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapType(int type) {
		mapType = type;
		view.postInvalidate();
	}

	/**
	 * The new centre and zoom take effect at once, with no animation, unlike the SDK, which
	 * animates the change.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		synchronized (this) {
			if (update.target != null)
				target = update.target;
			if (update.zoom != null)
				zoom = update.zoom;
		}
		view.postInvalidate();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void clear() {
		synchronized (this) {
			overlays.clear();
		}
		view.postInvalidate();
	}

	/**
	 * The options are kept and nothing is returned, unlike the SDK, whose addOverlay returns the
	 * Overlay it adds.
	 */
	public void addOverlay(OverlayOptions options) {
		synchronized (this) {
			overlays.add(options);
		}
		view.postInvalidate();
	}

	public int getMapType() {
		return mapType;
	}

	public synchronized LatLng getTarget() {
		return target;
	}

	public synchronized float getZoom() {
		return zoom;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public synchronized List<OverlayOptions> getOverlays() {
		return new ArrayList<OverlayOptions>(overlays);
	}

	synchronized void draw(Canvas canvas, int w, int h) {
		canvas.drawColor(mapType == MAP_TYPE_NORMAL ? 0xfff2efe9 : 0xff2e4a2e);
		// equirectangular: 256 pixels for the whole world at zoom level 1, doubling per level
		double scale = 256 * Math.pow(2, zoom - 1) / 360;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (OverlayOptions o : overlays) {
			if (o instanceof PolylineOptions) {
				PolylineOptions line = (PolylineOptions) o;
				paint.setColor(line.getColor());
				paint.setStrokeWidth(line.getWidth());
				List<LatLng> p = line.getPoints();
				for (int i = 1; i < p.size(); i++)
					canvas.drawLine(x(p.get(i - 1), scale, w), y(p.get(i - 1), scale, h), x(p.get(i), scale, w), y(p.get(i), scale, h), paint);
			}
		}
		paint.setColor(0xff1a4fd0);
		for (OverlayOptions o : overlays) {
			if (o instanceof MarkerOptions && ((MarkerOptions) o).getPosition() != null)
				canvas.drawCircle(x(((MarkerOptions) o).getPosition(), scale, w), y(((MarkerOptions) o).getPosition(), scale, h), 8, paint);
		}
	}

	private float x(LatLng p, double scale, int w) {
		return (float) (w / 2 + (p.longitude - target.longitude) * scale);
	}

	private float y(LatLng p, double scale, int h) {
		return (float) (h / 2 - (p.latitude - target.latitude) * scale);
	}
}
