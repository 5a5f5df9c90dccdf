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

	/**
	 * Adds a device in the editor as a user would: picks the type's radio button, fills the fields
	 * that are given (null leaves the form's value) and taps Save. Returns the editor.
	 */
	public static DeviceInfo addDevice(int typeRadioId, String name, String ip, String port,
			String cmdPort, String account, String password) {
		DeviceInfo editor = Robolectric.buildActivity(DeviceInfo.class).setup().get();
		editor.findViewById(typeRadioId).performClick();
		setText(editor, R.id.editTextName, name);
		setText(editor, R.id.editTextIP, ip);
		setText(editor, R.id.editTextDisplayPort, port);
		setText(editor, R.id.editTextCmdPort, cmdPort);
		setText(editor, R.id.editTextAcc, account);
		setText(editor, R.id.editTextPwd, password);
		editor.findViewById(R.id.btnsave).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return editor;
	}

	private static void setText(Activity activity, int id, String value) {
		if (value != null) {
			((TextView) activity.findViewById(id)).setText(value);
		}
	}

	/** Opens the device list tab's screen. */
	public static DeviceList deviceList() {
		return Robolectric.buildActivity(DeviceList.class).setup().get();
	}

	/**
	 * Taps the named device in the device list and waits for the dialog the list then shows
	 * (channels, vehicles or WinNVR devices). Returns the dialog, or null if none came.
	 */
	public static android.app.AlertDialog tapDevice(DeviceList list, String name, long waitMs) {
		android.widget.ListView lv = findListView(list.getWindow().getDecorView());
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
		lv.layout(0, 0, 480, 2000);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			TextView tv = row.findViewById(R.id.device_name);
			if (name.equals(tv.getText().toString())) {
				final android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
				tv.performClick();
				idleUntil(waitMs, () -> {
					android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
					return d != null && d != before && d.isShowing() && !(d instanceof android.app.ProgressDialog);
				});
				android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
				return d != before && d instanceof android.app.AlertDialog
						&& !(d instanceof android.app.ProgressDialog) ? (android.app.AlertDialog) d : null;
			}
		}
		throw new AssertionError("no device " + name + " in the list");
	}

	/** Picks item in a list dialog as a tap would. */
	public static void pick(android.app.AlertDialog dialog, int item) {
		shadowOf(dialog).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static android.widget.ListView findListView(View view) {
		if (view instanceof android.widget.ListView) {
			return (android.widget.ListView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				android.widget.ListView lv = findListView(group.getChildAt(i));
				if (lv != null) {
					return lv;
				}
			}
		}
		return null;
	}
}
