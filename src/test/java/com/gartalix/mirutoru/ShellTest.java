/*
 * Tests the VacronViewerActivity shell: start-up with four tabs, the version check against a
 * CloudServer on port 80, TUTK start-up and the purge of old alarms, the options menu, orientation
 * handling and the settings screen. Orientation is driven by tilt, which feeds the listeners an
 * accelerometer reading for a given angle, and by rotate, which applies a resource qualifier and a
 * configuration change. The rotation tests therefore tilt first, to change the requested
 * orientation, and then rotate, to act out the turn the system would make.
 */
package com.gartalix.mirutoru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.gartalix.mirutoru.util.DBService;
import com.gartalix.mirutoru.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.CloudServer;

/** J1 start, J2 menu, J3 orientation, J25 settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
	private CloudServer cloud;

	@Before
	public void startCloud() throws Exception {
		cloud = new CloudServer(80);
		cloud.start();
	}

	@After
	public void stopCloud() {
		cloud.stop();
	}

	@Test
	public void startShowsFourTabsChecksVersionInitsTutkAndPurgesOldAlarms() throws Exception {
		// One alarm 40 days old and one 1 day old; start-up must purge only the older one.
		DBService db = new DBService(RuntimeEnvironment.getApplication());
		db.executeUpdate("insert into alarm_data(ip_address, event_time, device_type, channel, stream_port, event_num)"
				+ " values(?,?,?,?,?,?)", new Object[] { "127.0.0.1", daysAgo(40), "5", "0", "34567", "110" });
		db.executeUpdate("insert into alarm_data(ip_address, event_time, device_type, channel, stream_port, event_num)"
				+ " values(?,?,?,?,?,?)", new Object[] { "127.0.0.1", daysAgo(1), "5", "0", "34567", "110" });
		db.close();
		// Deinitialises TUTK, so the later assertion shows that start-up initialised it.
		if (Util.getTUTK_Initialize())
			Util.TUTK_DeInitialize();

		ActivityController<VacronViewerActivity> app = AppRun.start();
		TabHost tabs = app.get().getTabHost();
		// The expected screen class of each tab, in tab index order.
		Class<?>[] screens = { VacronViewerLive.class, DeviceList.class, VacronViewerRecords.class, playBackQuery.class };
		for (int i = 0; i < screens.length; i++) {
			tabs.setCurrentTab(i);
			ActivityController<Activity> tab = AppRun.startCurrentTab(tabs);
			assertEquals(screens[i], tab.get().getClass());
			assertFalse(screens[i].getSimpleName(), tab.get().isFinishing());
			List<String> texts = new ArrayList<String>();
			// Collects the texts in the tab's views; each tab must show something.
			AppRun.texts(tab.get().getWindow().getDecorView(), texts);
			assertFalse(screens[i].getSimpleName(), texts.isEmpty());
		}

		// Start-up stores the server's version number in this file once the check has been
		// answered.
		File serverVersion = new File(app.get().getFilesDir(), "ServerVersionNum");
		assertTrue(AppRun.idleUntil(5000, () -> serverVersion.exists()));
		assertEquals("1.0", Util.ReadStringFromFile("ServerVersionNum"));
		// Half a second more to be sure no dialog arrives late; version 1.0 is not outdated.
		AppRun.idleUntil(500, () -> false);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(app.get().isFinishing());

		assertTrue(Util.getTUTK_Initialize());
		db = new DBService(app.get());
		Cursor c = db.executeQuery("select event_time from alarm_data", new String[] {});
		assertEquals(1, c.getCount());
		c.close();
		db.close();
	}

	@Test
	public void outdatedAppGetsTheBlockingDialog() throws Exception {
		// The server reports 1.1, which is newer than the app's version.
		cloud.setServerVersion("1.1");
		ActivityController<VacronViewerActivity> app = AppRun.start();
		assertTrue(AppRun.idleUntil(5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.get().getString(R.string.VersionCheckMsg), shadowOf(dialog).getMessage().toString());
		// The dialog cannot be dismissed; its OK button finishes the app.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(app.get().isFinishing());
	}

	@Test
	public void storedServerVersionBlocksAnOutdatedAppWhenTheServerIsUnreachable() {
		// A newer version saved earlier still blocks the app when the server cannot be reached.
		SettingsInfo.WriteStringToFile("ServerVersionNum", "1.1", RuntimeEnvironment.getApplication());
		cloud.stop();
		AppRun.start();
		assertTrue(AppRun.idleUntil(5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.VersionCheckMsg),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void versionCompareIsNumericPerPart() {
		// Parts compare as numbers, so 9 < 10 and 1.9 is below 1.10; "Y" means the first is at
		// least the second.
		assertEquals("N", Util.versionCompare("1.9", "1.10"));
		assertEquals("Y", Util.versionCompare("1.10", "1.9"));
		assertEquals("Y", Util.versionCompare("1.0", "1.0"));
		// A missing part ranks below a present one, so 1.0 is below 1.0.1.
		assertEquals("N", Util.versionCompare("1.0", "1.0.1"));
		assertEquals("Y", Util.versionCompare("2.0", "1.9.9"));
	}

	@Test
	public void menuAboutShowsTheVersionAndExitAsksThenFinishes() {
		VacronViewerActivity a = AppRun.start().get();
		// The menu has About with id 1 and Exit with id 2.
		Menu menu = shadowOf(a).getOptionsMenu();
		assertEquals(a.getString(R.string.about), menu.findItem(1).getTitle().toString());
		assertEquals(a.getString(R.string.exit), menu.findItem(2).getTitle().toString());

		assertTrue(shadowOf(a).clickMenuItem(1));
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.version01) + " 1.0 " + a.getString(R.string.version02) + " 1 "
				+ a.getString(R.string.version03) + "\n", shadowOf(about).getMessage().toString());
		about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.isFinishing());

		assertTrue(shadowOf(a).clickMenuItem(2));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.exit) + " " + a.getString(R.string.app_name) + "?\n", shadowOf(exit).getMessage().toString());
		// The negative button keeps the app open; only the positive button finishes it.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.isFinishing());
		shadowOf(a).clickMenuItem(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void landscapeHandsOverToTheFullScreenLiveView() {
		// Starting in landscape makes the shell hand over to a full-screen live view and finish
		// itself.
		RuntimeEnvironment.setQualifiers("+land");
		VacronViewerActivity a = AppRun.start().get();
		Intent handOver = shadowOf(a).getNextStartedActivity();
		assertEquals(VacronViewerLive.class.getName(), handOver.getComponent().getClassName());
		assertTrue(handOver.getBooleanExtra("isLandscapeMode", false));
		assertTrue(a.isFinishing());
		VacronViewerLive live = Robolectric.buildActivity(VacronViewerLive.class, handOver).setup().get();
		assertFalse(live.isFinishing());
		assertEquals(View.GONE, live.findViewById(R.id.textViewHost).getVisibility());
		assertGridInsideTheScreen(live);
	}

	/** Each pane of the nine-pane grid is shown whole on the screen, the rows one below another, each a third of its height. */
	private static void assertGridInsideTheScreen(VacronViewerLive live) {
		AppRun.idleUntil(500, () -> false);
		View screen = live.getWindow().getDecorView();
		View[] panes = { live.imageView1, live.imageView2, live.imageView3, live.imageView5, live.imageView6,
				live.imageView7, live.imageView9, live.imageView10, live.imageView11 };
		// -1 lets the first row pass the check that a row starts below the one above.
		int rowTop = -1;
		for (int i = 0; i < panes.length; i++) {
			android.graphics.Rect shown = new android.graphics.Rect();
			boolean visible = panes[i].getGlobalVisibleRect(shown);
			String where = "pane " + i + " shows " + shown + " of " + panes[i].getWidth() + "x" + panes[i].getHeight() + " on " + screen.getWidth() + "x" + screen.getHeight();
			// Each pane is fully visible, at least a third of the screen height with 2 px slack
			// for rounding, and above the screen's bottom.
			assertTrue(where, visible && shown.width() == panes[i].getWidth() && shown.height() == panes[i].getHeight()
					&& panes[i].getHeight() >= screen.getHeight() / 3 - 2 && shown.bottom <= screen.getHeight());
			// The first pane of each row checks that the row starts at or below the bottom of the
			// previous row.
			if (i % 3 == 0) {
				assertTrue(where, shown.top >= rowTop);
				rowTop = shown.bottom;
			}
		}
	}

	@Test
	public void liveTabFollowsRotation() throws Exception {
		ActivityController<VacronViewerActivity> app = AppRun.start();
		VacronViewerActivity a = app.get();
		VacronViewerLive live = (VacronViewerLive) AppRun.startCurrentTab(a.getTabHost()).get();
		// Registers the live instance as the shell's "live" tab, so the shell's rotation handling
		// reaches it.
		AppRun.hostTab(a, "live", live);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

		// A 90 degree tilt unlocks rotation while the live tab is current.
		tilt(90);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, a.getRequestedOrientation());
		// In landscape the tab bar, the host text and the action bar are hidden, and the portrait
		// turn shows them again.
		rotate(app, "+land");
		assertEquals(View.GONE, a.getTabHost().getTabWidget().getVisibility());
		assertEquals(View.GONE, live.findViewById(R.id.textViewHost).getVisibility());
		assertFalse(a.getActionBar().isShowing());

		tilt(0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		rotate(app, "+port");
		assertEquals(View.VISIBLE, a.getTabHost().getTabWidget().getVisibility());
		assertEquals(View.VISIBLE, live.findViewById(R.id.textViewHost).getVisibility());
		assertTrue(a.getActionBar().isShowing());
	}

	@Test
	public void orientationThresholdsAndOnlyTheLiveTabUnlocksRotation() {
		VacronViewerActivity a = AppRun.start().get();
		// From portrait these angles keep the lock, even 60 and 120 just outside the bands that
		// unlock.
		for (int deg : new int[] { 60, 120, 150, 200, 245, 295 }) {
			tilt(deg);
			assertEquals("at " + deg, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		}
		// Only 61 to 119 and 246 to 294 unlock; tilting back to 0 locks again.
		for (int deg : new int[] { 61, 119, 246, 294 }) {
			tilt(deg);
			assertEquals("at " + deg, ActivityInfo.SCREEN_ORIENTATION_USER, a.getRequestedOrientation());
			tilt(0);
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		}
		// Once unlocked the band is wider, so 40, 150 and 335 keep rotation unlocked.
		tilt(90);
		for (int deg : new int[] { 40, 150, 335 }) {
			tilt(deg);
			assertEquals("at " + deg, ActivityInfo.SCREEN_ORIENTATION_USER, a.getRequestedOrientation());
		}
		// 336 and 39 lie just past the wider band and lock portrait again.
		tilt(336);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		tilt(90);
		tilt(39);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

		// On any tab but live, a tilt keeps portrait.
		a.getTabHost().setCurrentTab(VacronViewerActivity.TabIdx.DEVICE_LIST);
		tilt(90);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
	}

	@Test
	public void settingsScreenLoadsAndSavesTheCurrentDevice() {
		AppRun.start();
		AppRun.addDevice(R.id.radioButtonDX_DVR, "Gate", "127.0.0.1", "34567", "34568", "admin", "pw1");
		// Opening the device list makes the saved Gate the current device.
		AppRun.deviceList();
		assertEquals("Gate", SettingsInfo.getCurrDeviceName());
		ActivityController<VacronViewerSettings> settings = Robolectric.buildActivity(VacronViewerSettings.class).setup();
		VacronViewerSettings s = settings.get();
		assertEquals("127.0.0.1", text(s, R.id.editTextIP));
		assertEquals("34567", text(s, R.id.editTextDisplayPort));
		assertEquals("34568", text(s, R.id.editTextCmdPort));
		assertEquals("admin", text(s, R.id.editTextAcc));
		assertEquals("pw1", text(s, R.id.editTextPwd));

		((TextView) s.findViewById(R.id.editTextIP)).setText("127.0.0.2");
		((TextView) s.findViewById(R.id.editTextDisplayPort)).setText("9000");
		((TextView) s.findViewById(R.id.editTextCmdPort)).setText("9001");
		((TextView) s.findViewById(R.id.editTextAcc)).setText("guest");
		((TextView) s.findViewById(R.id.editTextPwd)).setText("pw2");
		// Pausing the settings screen saves the edited fields to the current device, read back
		// through a new SettingsInfo.
		settings.pause();
		SettingsInfo gate = new SettingsInfo("Gate");
		assertEquals("127.0.0.2", gate.getIP());
		assertEquals("9000", gate.getPort());
		assertEquals("9001", gate.getCmdPort());
		assertEquals("guest", gate.getUserAccount());
		assertEquals("pw2", gate.getUserPassword());
	}

	/** The accelerometer reading of a phone turned by deg degrees, as OrientationEventListener reads it. */
	private static void tilt(int deg) {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Gravity of 9.8 split by the angle: at 0 degrees all of it is on y, and at 90 degrees x
		// is -9.8 and y is about 0.
		double r = Math.toRadians(deg);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { (float) (-9.8 * Math.sin(r)), (float) (9.8 * Math.cos(r)), 0f }).build());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The host turns the screen; VacronViewerActivity.onConfigurationChanged hands it to the live tab. */
	private static void rotate(ActivityController<VacronViewerActivity> app, String qualifier) {
		// The qualifier changes the resources, and configurationChange delivers the new
		// configuration to the shell.
		RuntimeEnvironment.setQualifiers(qualifier);
		app.configurationChange(app.get().getResources().getConfiguration());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String daysAgo(int days) {
		// Now minus the given number of days, formatted the way alarm_data stores event_time.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -days);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
	}
}
