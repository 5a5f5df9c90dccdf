/*
 * Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map): a plain view, inflated from the
 * layout, holding a BaiduMap and drawing it: a colour per map type, lines, and markers as dots round the
 * map centre. Like the SDK it needs SDKInitializer.initialize first.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;

public final class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!SDKInitializer.isInitialized())
			throw new IllegalStateException("SDKInitializer.initialize(Context) must be called before a MapView is made");
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		map.draw(canvas, getWidth(), getHeight());
	}
}
