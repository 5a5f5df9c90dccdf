package com.gartalix.mirutoru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.DatePickerDialog;
import android.app.LocalActivityManager;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.HttpCamera;
import standin.XmDevice;

/** What the host and the user do around the app in a run: sensors, tabs, idling, pictures, editor, lists, playback search. */
public final class AppRun {
	private AppRun() {
	}

	/** Gives the device an accelerometer, as a phone has. */
	public static void giveAccelerometer() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	/**
	 * Gives the host an H.264 decoder whose input buffers hold a whole frame, as a phone's does
	 * (Robolectric's unconfigured codec has 512-byte buffers); it renders nothing.
	 */
	public static void giveH264Decoder() {
		ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1024, (in, out) -> in.position(in.limit())));
	}

	/** Starts the app as the launcher does, on a host with an accelerometer and an H.264 decoder. */
	public static ActivityController<VacronViewerActivity> start() {
		giveAccelerometer();
		giveH264Decoder();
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
	 * Adds a device in the editor as a user would: picks the type's radio button, taps the views
	 * given (switches, choices), fills the fields that are given (null leaves the form's value) and
	 * taps Save. Returns the editor.
	 */
	public static DeviceInfo addDevice(int typeRadioId, String name, String ip, String port,
			String cmdPort, String account, String password, int... taps) {
		DeviceInfo editor = Robolectric.buildActivity(DeviceInfo.class).setup().get();
		editor.findViewById(typeRadioId).performClick();
		for (int id : taps)
			editor.findViewById(id).performClick();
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

	/** Taps the named device in the device list, picks item of the dialog it shows and starts the live tab. */
	public static <T extends Activity> ActivityController<T> openLive(ActivityController<VacronViewerActivity> app,
			String name, int item) {
		android.app.AlertDialog d = tapDevice(deviceList(), name, 8000);
		assertNotNull("no dialog for " + name, d);
		pick(d, item);
		return startCurrentTab(app.get().getTabHost());
	}

	/** Starts the app, adds the device at 127.0.0.1:port as addDevice does and opens item of it in the live tab. */
	public static <T extends Activity> ActivityController<T> live(int radio, String name, int port, String account,
			String password, int item, int... taps) {
		ActivityController<VacronViewerActivity> app = start();
		addDevice(radio, name, "127.0.0.1", String.valueOf(port), null, account, password, taps);
		return openLive(app, name, item);
	}

	/** Pauses, stops and destroys an activity that was started (null: none). */
	public static void stop(ActivityController<?> activity) {
		if (activity != null)
			activity.pause().stop().destroy();
	}

	/** The width of the picture a view shows, or 0 while it shows none (or not a bitmap). */
	public static int shownWidth(ImageView view) {
		Drawable d = view.getDrawable();
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
	}

	/** The stand-in XM channel whose pattern a view shows, or -1. */
	public static int channelOf(ImageView iv) {
		Drawable d = iv.getDrawable();
		return channelOf(d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null);
	}

	/** The stand-in XM channel whose pattern a picture shows (first bar's colour, band shade), or -1. */
	public static int channelOf(Bitmap b) {
		if (b == null || b.getWidth() < 64)
			return -1;
		int p = b.getPixel(b.getWidth() / 16, b.getHeight() * 3 / 8);
		int best = -1, bestD = 3 * 60 * 60;
		for (int i = 0; i < 8; i++) {
			int c = XmDevice.BARS[i];
			int dr = (p >> 16 & 0xFF) - (c >> 16 & 0xFF), dg = (p >> 8 & 0xFF) - (c >> 8 & 0xFF), db = (p & 0xFF) - (c & 0xFF);
			if (dr * dr + dg * dg + db * db < bestD) {
				bestD = dr * dr + dg * dg + db * db;
				best = i;
			}
		}
		if (best < 0)
			return -1;
		int band = b.getPixel(b.getWidth() / 2, b.getHeight() * 31 / 32) & 0xFF;
		return best + (band > 0x60 ? 8 : 0);
	}

	/** The channel of the H264Pattern picture a view shows (channel + 1 white blocks, 24 px apart, along the top), or -1. */
	public static int patternChannel(ImageView iv) {
		Drawable d = iv.getDrawable();
		Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
		int n = 0;
		while (b != null && b.getWidth() >= 64 && 24 * n + 8 < b.getWidth() && white(b.getPixel(24 * n + 8, 8)) && !white(b.getPixel(24 * n + 8, 24)))
			n++;
		return n - 1;
	}

	private static boolean white(int rgb) {
		return (rgb >> 16 & 0xFF) > 200 && (rgb >> 8 & 0xFF) > 200 && (rgb & 0xFF) > 200;
	}

	/** Opens the Playback tab's search screen. */
	public static playBackQuery playbackTab(VacronViewerActivity main) {
		main.getTabHost().setCurrentTabByTag("playback");
		playBackQuery search = (playBackQuery) startCurrentTab(main.getTabHost()).get();
		idleUntil(300, () -> false);
		return search;
	}

	/**
	 * Picks the date (yyyy-MM-dd; null keeps the form's) and the times in their pickers, as a user
	 * does, taps Search and waits for the list or a toast. Returns the rows' texts.
	 */
	public static List<String> search(playBackQuery q, String date, int startH, int startM, int endH, int endM) {
		if (date != null) {
			LocalDate day = LocalDate.parse(date);
			q.btnDate.performClick();
			DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
			d.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		pickTime(q, R.id.btnTimeStart, startH, startM);
		pickTime(q, R.id.btnTimeEnd, endH, endM);
		int toasts = ShadowToast.shownToastCount();
		q.btnPlay.performClick();
		idleUntil(10000, () -> q.isListPic || ShadowToast.shownToastCount() > toasts);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; q.isListPic && i < q.listView.getAdapter().getCount(); i++) {
			List<String> t = new ArrayList<String>();
			texts(q.listView.getAdapter().getView(i, null, q.listView), t);
			rows.add(String.join(" ", t));
		}
		return rows;
	}

	/** Taps the time button and sets the time in the picker it shows. */
	public static void pickTime(Activity a, int button, int h, int m) {
		a.findViewById(button).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(h, m);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps row of the search's list and starts the player it asks for. */
	public static ActivityController<VacronViewerPlayBack> play(playBackQuery q, int row) {
		q.listView.performItemClick(q.listView.getAdapter().getView(row, null, q.listView), row, row);
		Intent intent = shadowOf(q).getNextStartedActivity();
		assertEquals(VacronViewerPlayBack.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(VacronViewerPlayBack.class, intent).setup();
	}

	/** A finger drags the seek bar to progress, moving for holdMs milliseconds. */
	public static void drag(SeekBar seek, int progress, long holdMs) {
		SeekBar.OnSeekBarChangeListener l = shadowOf(seek).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(seek);
		if (holdMs > 0)
			idleUntil(holdMs, () -> false);
		seek.setProgress(progress);
		l.onStopTrackingTouch(seek);
	}

	/** The latest activity (or service) started of this class, skipping later ones of other classes. */
	public static Intent started(Class<?> cls) {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		boolean service = Service.class.isAssignableFrom(cls);
		for (Intent i; (i = service ? app.getNextStartedService() : app.getNextStartedActivity()) != null; )
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()))
				return i;
		return null;
	}

	/**
	 * Records a tab's activity in the host's LocalActivityManager, as TabHost does when it starts the
	 * tab (Robolectric's TabHost starts none, and its LocalActivityManager cannot start one).
	 */
	@SuppressWarnings("unchecked")
	public static void hostTab(ActivityGroup host, String tag, Activity tab) throws Exception {
		Class<?> record = Class.forName("android.app.LocalActivityManager$LocalActivityRecord");
		Constructor<?> make = record.getDeclaredConstructor(String.class, Intent.class);
		make.setAccessible(true);
		Object r = make.newInstance(tag, tab.getIntent());
		Field activity = record.getDeclaredField("activity");
		activity.setAccessible(true);
		activity.set(r, tab);
		Field activities = LocalActivityManager.class.getDeclaredField("mActivities");
		activities.setAccessible(true);
		((Map<String, Object>) activities.get(host.getLocalActivityManager())).put(tag, r);
	}

	/**
	 * A test class's @Rule: the stand-in HTTP camera or recorder (admin/cam123, two cloud cameras) on a
	 * free port during each test, and the activity the test opened (kept in opened) stopped after it.
	 */
	public static class Camera extends ExternalResource {
		public final HttpCamera camera = new HttpCamera(0, "admin", "cam123", "001122334455", "001122334466");
		public int port;
		public ActivityController<?> opened;

		@Override
		protected void before() throws Exception {
			port = camera.start();
		}

		@Override
		protected void after() {
			stop(opened);
			camera.stop();
		}

		/** Starts the app, adds the camera as "cam" with this password and opens item of it in the live tab. */
		public VacronViewerLive watch(int radio, String password, int item) {
			opened = live(radio, "cam", port, "admin", password, item);
			return (VacronViewerLive) opened.get();
		}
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
