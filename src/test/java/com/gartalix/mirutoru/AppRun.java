package com.gartalix.mirutoru;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** What the host does around the app in a run: sensors, the tab's activity, idling, pictures. */
public final class AppRun {
	private AppRun() {
	}

	/** Gives the device an accelerometer, as a phone has. */
	public static void giveAccelerometer() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	/** Starts the app as the launcher does. */
	public static ActivityController<VacronViewerActivity> start() {
		giveAccelerometer();
		return Robolectric.buildActivity(VacronViewerActivity.class).setup();
	}

	/** Starts the current tab's activity, as the host's tab would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> startCurrentTab(TabHost tabHost) {
		ShadowTabHost host = (ShadowTabHost) Shadow.extract(tabHost);
		Intent intent = shadowOf(host.getCurrentTabSpec()).getContentAsIntent();
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets background threads' posts run, for up to ms milliseconds, until done says so. */
	public static boolean idleUntil(long ms, java.util.function.BooleanSupplier done) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return done.getAsBoolean();
	}

	/** Writes a PNG of the activity's window to target/NAME.png. */
	public static File picture(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = root.getWidth() > 0 ? root.getWidth() : 480;
		int h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The texts of the visible TextViews below a view, in layout order. */
	public static void texts(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			if (t != null && t.length() > 0) {
				out.add(t.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}
}
