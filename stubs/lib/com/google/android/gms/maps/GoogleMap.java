/*
 * Stand-in for the Google Maps SDK's GoogleMap (com.google.android.gms.maps): no map tiles. It keeps the
 * map type, camera, markers and lines the app sets (readable by a test through the getters) and its view
 * draws them plainly: a colour per map type, lines, and markers as dots, around the camera target.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_HYBRID = 4;

	private int mapType = MAP_TYPE_NORMAL;
	private LatLng target = new LatLng(0, 0);
	private float zoom = 2f;
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	final View view;

	GoogleMap(Context context) {
		view = new View(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				GoogleMap.this.draw(canvas, getWidth(), getHeight());
			}
		};
	}

	public void moveCamera(CameraUpdate update) {
		synchronized (this) {
			if (update.target != null)
				target = update.target;
			if (update.zoom != null)
				zoom = update.zoom;
		}
		view.postInvalidate();
	}

	/**
	 * This just calls moveCamera, so the camera jumps straight to the new target and zoom, unlike
	 * Google Maps, which animates the move.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setMapType(int type) {
		mapType = type;
		view.postInvalidate();
	}

	public void clear() {
		synchronized (this) {
			markers.clear();
			polylines.clear();
		}
		view.postInvalidate();
	}

	/**
	 * The options are kept and nothing is returned, unlike Google Maps, whose addMarker returns
	 * the Marker it adds.
	 */
	public void addMarker(MarkerOptions options) {
		synchronized (this) {
			markers.add(options);
		}
		view.postInvalidate();
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline line = new Polyline(options);
		synchronized (this) {
			polylines.add(line);
		}
		view.postInvalidate();
		return line;
	}

	public int getMapType() {
		return mapType;
	}

	public synchronized LatLng getCameraTarget() {
		return target;
	}

	public synchronized float getCameraZoom() {
		return zoom;
	}

	public synchronized List<MarkerOptions> getMarkers() {
		return new ArrayList<MarkerOptions>(markers);
	}

	public synchronized List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(polylines);
	}

	private synchronized void draw(Canvas canvas, int w, int h) {
		canvas.drawColor(mapType == MAP_TYPE_NORMAL ? 0xffede8dc : mapType == MAP_TYPE_HYBRID ? 0xff4a6a48 : 0xff2e4a2e);
		// equirectangular: 256 pixels for the whole world at zoom 0, doubling per zoom level
		double scale = 256 * Math.pow(2, zoom) / 360;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (Polyline line : polylines) {
			paint.setColor(line.getColor());
			paint.setStrokeWidth(line.getWidth());
			List<LatLng> p = line.getPoints();
			for (int i = 1; i < p.size(); i++)
				canvas.drawLine(x(p.get(i - 1), scale, w), y(p.get(i - 1), scale, h), x(p.get(i), scale, w), y(p.get(i), scale, h), paint);
		}
		for (MarkerOptions m : markers) {
			if (!m.isVisible() || m.getPosition() == null)
				continue;
			paint.setColor(m.getIcon() != null && m.getIcon().resourceId == 0 ? Color.HSVToColor(new float[] { m.getIcon().hue, 1f, 1f }) : 0xff1a4fd0);
			canvas.drawCircle(x(m.getPosition(), scale, w), y(m.getPosition(), scale, h), 8, paint);
		}
	}

	private float x(LatLng p, double scale, int w) {
		return (float) (w / 2 + (p.longitude - target.longitude) * scale);
	}

	private float y(LatLng p, double scale, int h) {
		return (float) (h / 2 - (p.latitude - target.latitude) * scale);
	}
}
