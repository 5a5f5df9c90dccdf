/*
 * Covers the records tab, alarm pushes, the alarm popup, the alarm banner on each tab and the
 * alarm service, with a local CloudServer on port 80 running for each test. Alarms reach the app's
 * alarm_data table through Util.generateNotification or through push, which imitates GCM delivery
 * as a broadcast followed by the service it starts. alarmCount reads that table back to check the
 * row count and the is_display, is_read and is_send_to_server flags. snapshot and video write
 * files to external storage where the records list looks for them. Time is moved forward by idling
 * the main looper, in 10 ms steps when animations have to run.
 */
package com.gartalix.mirutoru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gartalix.mirutoru.service.alarmCheckService;
import com.gartalix.mirutoru.util.DBService;
import com.gartalix.mirutoru.util.Util;
import com.google.android.gcm.GCMRegistrar;
import com.googlecode.javacv.FFmpegFrameRecorder;
import com.googlecode.javacv.cpp.opencv_core;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import standin.CloudServer;

/** J21 records, J22 alarm push and popup, J23 alarm banner, J24 alarm service. */
@RunWith(RobolectricTestRunner.class)
public class RecordsAlarmsTest {
	private CloudServer cloud;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// The cloud server runs on port 80 for the version check and the alarm service's upload
		// and download.
		cloud = new CloudServer(80);
		cloud.start();
		app = RuntimeEnvironment.getApplication();
		// a phone with its SD card in
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	@Test
	public void recordsListOpensSelectsAndDeletesSnapshotsVideosAndAlarms() throws Exception {
		ActivityController<VacronViewerActivity> main = AppRun.start();
		// Two snapshots, one video and one alarm give the records groups 2, 1 and 1 children.
		File png = snapshot("Gate_2026-12-01_10-00-00_ch1.png");
		snapshot("Gate_2026-12-02_10-00-00_ch1.png");
		File mp4 = video("Gate_2026-12-01_11-00-00_ch1.mp4");
		Util.generateNotification(app, "110", "Motion", "0", "2026-12-16 10:00:30", "127.0.0.1", "5", "34567", "admin", "", "", "", "");

		main.get().getTabHost().setCurrentTab(VacronViewerActivity.TabIdx.RECORDS);
		VacronViewerRecords records = (VacronViewerRecords) AppRun.startCurrentTab(main.get().getTabHost()).get();
		ExpandableListView list = records.findViewById(R.id.expandableListView1);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Waits only on group 2, the alarm group, and then reads the file groups directly.
		assertTrue(AppRun.idleUntil(3000, () -> adapter.getChildrenCount(2) == 1));
		assertEquals(3, adapter.getGroupCount());
		assertEquals(2, adapter.getChildrenCount(0));
		assertEquals(1, adapter.getChildrenCount(1));
		// Snapshots are listed newest first, so the later file is child 0 and the earlier one,
		// png, is child 1.
		assertEquals("Gate_2026-12-02_10-00-00_ch1.png", childText(list, 0, 0));
		assertTrue(childText(list, 2, 0).contains("2026-12-16 10:00:30"));

		// Tapping a file hands it to an outside viewer with an ACTION_VIEW intent typed by its
		// extension.
		tapChild(list, 0, 1);
		Intent view = shadowOf(records).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/png", view.getType());
		assertEquals(png.getPath(), view.getData().getPath());
		tapChild(list, 1, 0);
		view = shadowOf(records).getNextStartedActivity();
		assertEquals("video/mp4", view.getType());
		assertEquals(mp4.getPath(), view.getData().getPath());
		tapChild(list, 2, 0);
		Intent playback = shadowOf(records).getNextStartedActivity();
		assertEquals(VacronViewerPlayBack.class.getName(), playback.getComponent().getClassName());
		// The alarm at 10:00:30 opens playback from 5 s before, 10:00:25, to 25 s after, 10:00:55.
		assertEquals("2026-12-16 10:00:25", playback.getStringExtra("StartDatTime"));
		assertEquals("2026-12-16 10:00:55", playback.getStringExtra("EndDatTime"));

		for (int g = 0; g < 3; g++)
			list.expandGroup(g);
		// Select-all is checked on every child of all three groups, and unselect-all then clears
		// each one.
		records.findViewById(R.id.btnSelectAll).performClick();
		assertTrue(checked(list, 0, 0) && checked(list, 0, 1) && checked(list, 1, 0) && checked(list, 2, 0));
		records.findViewById(R.id.btnUnselectAll).performClick();
		assertFalse(checked(list, 0, 0) || checked(list, 0, 1) || checked(list, 1, 0) || checked(list, 2, 0));
		records.findViewById(R.id.btnSelectAll).performClick();
		records.findViewById(R.id.buttonDelete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(records.getString(R.string.Alert_Title_DeleteALL_Msg), shadowOf(confirm).getMessage().toString());
		// Confirming the delete-all dialog removes the list entries, the files on disk and the
		// stored alarm rows.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, adapter.getChildrenCount(0) + adapter.getChildrenCount(1) + adapter.getChildrenCount(2));
		assertFalse(png.exists() || mp4.exists());
		assertEquals(0, alarmCount(null));
	}

	@Test
	public void pushedAlarmIsStoredNotifiedAndShownAndDisplayOpensItsPlayback() throws Exception {
		AppRun.start();
		// A saved device named Gate gives the notification a name-based id instead of the event
		// number.
		AppRun.addDevice(R.id.radioButtonDX_DVR, "Gate", "127.0.0.1", "34567", "34568", "admin", "");
		push("110", "Motion", "0", "2026-12-16 10:00:30", "127.0.0.1", "5", "34567");
		// A one-element array lets the lambda hand back the popup intent it found.
		Intent[] popupIntent = new Intent[1];
		assertTrue(AppRun.idleUntil(5000, () -> (popupIntent[0] = AppRun.started(Alarm_Popup.class)) != null));
		assertEquals(1, alarmCount(null));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id is the byte sum of "Gate" plus channel 0: 71 + 97 + 116 + 101 = 385.
		int id = 0;
		for (byte b : "Gate".getBytes())
			id += b;
		assertNotNull(shadowOf(nm).getNotification(id));
		// A second alarm for the same device, so the popup has two pages.
		push("120", "Video loss", "1", "2026-12-16 10:05:00", "127.0.0.1", "5", "34567");
		assertTrue(AppRun.idleUntil(5000, () -> alarmCount(null) == 2));

		// Builds the popup from its first launch intent; it lists both stored alarms, one per
		// page.
		ActivityController<Alarm_Popup> popup = Robolectric.buildActivity(Alarm_Popup.class, popupIntent[0]).setup();
		Alarm_Popup p = popup.get();
		TextView title = p.findViewById(R.id.tvPopupTitle);
		assertEquals(p.getString(R.string.Alarm_popup_Title) + " (1/2)", title.getText().toString());
		ScrollView pages = p.findViewById(R.id.svOrderList);
		assertTrue(((TextView) pages.getChildAt(0)).getText().toString().contains("Gate"));
		// A left swipe turns to the second page, and the title counter follows it.
		swipeLeft(pages);
		assertEquals(p.getString(R.string.Alarm_popup_Title) + " (2/2)", title.getText().toString());

		p.findViewById(R.id.btnPopupDisplay).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent playback = AppRun.started(VacronViewerPlayBack.class);
		// The playback window is again 5 s before and 25 s after the event time.
		assertEquals("2026-12-16 10:00:25", playback.getStringExtra("StartDatTime"));
		assertEquals("2026-12-16 10:00:55", playback.getStringExtra("EndDatTime"));
		assertEquals("127.0.0.1", playback.getStringExtra("IPAddress"));
		assertEquals("34567", playback.getStringExtra("Stream_Port"));
		assertEquals("0", playback.getStringExtra("Channel"));
		assertEquals("5", playback.getStringExtra("deviceType"));
		// The extras mark this playback as not P2P, and the main activity is started with ISPUSH
		// "Y".
		assertEquals("N", playback.getStringExtra("ISP2P"));
		assertEquals("Y", AppRun.started(VacronViewerActivity.class).getStringExtra("ISPUSH"));
		assertTrue(p.isFinishing());
		// Display cancels the device's notification as it finishes the popup.
		assertEquals(null, shadowOf(nm).getNotification(id));
		popup.destroy();
		// Both alarms are marked as displayed once the popup has shown them.
		assertEquals(2, alarmCount("is_display=Y"));

		// A second popup from the same intent checks that the close button finishes it.
		Alarm_Popup again = Robolectric.buildActivity(Alarm_Popup.class, popupIntent[0]).setup().get();
		again.findViewById(R.id.btnPopupClose).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void alarmBannerSlidesInOnEachScreenAndATapOpensItsPlayback() {
		// frames come as time passes, so the banner's slide-in, hold and slide-out take their time
		ShadowChoreographer.setPaused(true);
		ActivityController<VacronViewerActivity> main = AppRun.start();
		// One banner view id per tab, in tab order; the fourth tab's banner is found by the same
		// id as the device list's.
		int[] tips = { R.id.tvLiveAlarmMsg, R.id.tvDeviceListAlarmMsg, R.id.tvRecordListAlarmMsg, R.id.tvDeviceListAlarmMsg };
		for (int i = 0; i < tips.length; i++) {
			// a new alarm for each screen: the newest unseen one comes first
			String time = "2026-12-16 10:0" + i + ":30";
			Util.generateNotification(app, "110", "Motion", "0", time, "127.0.0.1", "5", "34567", "admin", "", "", "", "");
			main.get().getTabHost().setCurrentTab(i);
			ActivityController<Activity> tab = AppRun.startCurrentTab(main.get().getTabHost());
			// 60 ms of frames lets the slide-in start, so the banner has text and a running
			// animation.
			frames(60);
			TextView tip = tab.get().findViewById(tips[i]);
			String screen = tab.get().getClass().getSimpleName();
			assertTrue(screen + ": " + tip.getText(), tip.getText().toString().contains(time));
			assertNotNull(screen, tip.getAnimation());
			tip.performClick();
			Intent playback = AppRun.started(VacronViewerPlayBack.class);
			assertNotNull(screen, playback);
			// A banner tap opens playback 8 s before the event: 10:0i:30 becomes 10:0i:22.
			assertEquals(screen, "2026-12-16 10:0" + i + ":22", playback.getStringExtra("StartDatTime"));
			assertEquals(screen, "127.0.0.1", playback.getStringExtra("IPAddress"));
			assertEquals(screen, "34567", playback.getStringExtra("Stream_Port"));
			// Pausing the tab before the next one stops its banner from covering the next screen's
			// check.
			tab.pause();
		}
		// each banner slides out and marks its alarm as shown; a tap marked it as read
		frames(6000);
		assertEquals(4, alarmCount("is_display=Y"));
		assertEquals(4, alarmCount("is_read=Y"));
	}

	/** The service uploads only when the machine has a network address other than loopback (Util.getMyIp). */
	@Test
	public void bootAndScreenStartTheAlarmServiceWhichUploadsAndNotifies() {
		// The cloud server queues and records alarms per IMEI, so the app's own IMEI is used.
		String imei = Util.getIMEI(app);
		// One alarm stored locally and not yet sent, and one waiting on the server, different in
		// event and time.
		Util.generateNotification(app, "110", "Motion", "0", "2026-12-16 10:00:30", "127.0.0.1", "5", "34567", "admin", "", "", "", "");
		cloud.queueAlarm(imei, "120", "Video loss", "1", "5", "2026-12-16 11:00:00", "127.0.0.1", "34567", "admin", "", "");

		// The boot broadcast should start the service; the test then builds and runs it from that
		// start intent.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = AppRun.started(alarmCheckService.class);
		assertNotNull(start);
		Robolectric.buildService(alarmCheckService.class, start).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Neither alarm's address belongs to a saved device, so the downloaded alarm's
		// notification id is its event number, 120.
		assertTrue(AppRun.idleUntil(5000, () -> shadowOf(nm).getNotification(120) != null));
		// The local alarm plus the downloaded one make two rows.
		assertEquals(2, alarmCount(null));
		List<Map<String, Object>> uploaded = cloud.getMarkedAlarms(imei);
		// Only the local alarm is uploaded; afterwards its row is flagged as sent.
		assertEquals(1, uploaded.size());
		assertEquals("2026-12-16 10:00:30", uploaded.get(0).get("EVENT_TIME"));
		assertEquals("127.0.0.1", uploaded.get(0).get("DEVICE_ADDRESS"));
		assertEquals(1, alarmCount("is_send_to_server=Y"));

		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		long interval = shadowOf(am).getNextScheduledAlarm().interval;
		// The service reschedules itself every five minutes, allowing up to 10 s of slack: 300000
		// to 310000 ms.
		assertTrue(String.valueOf(interval), interval >= 300000 && interval <= 310000);

		// Turning the screen on is the second trigger that starts the service.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(AppRun.started(alarmCheckService.class));
	}

	@Test
	public void repeatedPushIsStoredAndNotifiedOnce() throws Exception {
		push("110", "Motion", "0", "2026-12-16 10:00:30", "127.0.0.1", "5", "34567");
		assertTrue(AppRun.idleUntil(5000, () -> AppRun.started(Alarm_Popup.class) != null));
		// The same event, channel, time and address a second time must not make a new row,
		// notification or popup.
		push("110", "Motion", "0", "2026-12-16 10:00:30", "127.0.0.1", "5", "34567");
		AppRun.idleUntil(500, () -> false);
		assertEquals(1, alarmCount(null));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertEquals(null, AppRun.started(Alarm_Popup.class));
	}

	@Test
	public void displayOfAnAlarmWithoutRecordingOpensTheRecordsTabAndCancelsItsNotification() {
		AppRun.start();
		// no saved device has this address: the notification id is the event number
		Util.generateNotification(app, "100", "Disk full", "0", "2026-12-16 10:00:30", "127.0.0.9", "5", "34567", "admin", "", "", "", "");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(100));
		// The popup intent was started by generateNotification, and the popup is built from it.
		Alarm_Popup p = Robolectric.buildActivity(Alarm_Popup.class, AppRun.started(Alarm_Popup.class)).setup().get();
		p.findViewById(R.id.btnPopupDisplay).performClick();
		assertEquals(null, shadowOf(nm).getNotification(100));
		// Display for an alarm with no matching device launches the main activity with ISPUSH
		// instead of playback.
		Intent pushLaunch = shadowOf(app).getNextStartedActivity();
		assertEquals(VacronViewerActivity.class.getName(), pushLaunch.getComponent().getClassName());
		assertEquals("Y", pushLaunch.getStringExtra("ISPUSH"));
		assertEquals(null, AppRun.started(VacronViewerPlayBack.class));
		AppRun.giveAccelerometer();
		VacronViewerActivity shell = Robolectric.buildActivity(VacronViewerActivity.class, pushLaunch).setup().get();
		// With ISPUSH the shell opens on the records tab, and that tab expands the alarm group.
		assertEquals(VacronViewerActivity.TabIdx.RECORDS, shell.getTabHost().getCurrentTab());
		VacronViewerRecords records = (VacronViewerRecords) AppRun.startCurrentTab(shell.getTabHost()).get();
		ExpandableListView list = records.findViewById(R.id.expandableListView1);
		assertTrue(list.isGroupExpanded(2));
		assertTrue(AppRun.idleUntil(3000, () -> list.getExpandableListAdapter().getChildrenCount(2) == 1));
		assertTrue(childText(list, 2, 0).contains("Disk full"));
	}

	@Test
	public void twoPushesToOneRunningServiceAreBothStored() throws Exception {
		AppRun.start();
		// One created service instance receives both pushes, as a running service would.
		ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class).create();
		String[][] pushes = { { "110", "0", "2026-12-16 10:00:30" }, { "120", "1", "2026-12-16 10:05:00" } };
		for (int i = 0; i < pushes.length; i++) {
			JSONObject m = new JSONObject().put("EVENT", pushes[i][0]).put("REASON", "Motion").put("CHANNEL", pushes[i][1])
					.put("TIME", pushes[i][2]).put("ADDRESS", "127.0.0.1").put("DEVICE_TYPE", "5").put("STREAMPORT", "34567")
					.put("ACCOUNT", "admin").put("PASSWORD", "").put("DEVICE_ID", "").put("ALARM_ACCOUNT", "").put("LOCATION", "");
			// Start ids 1 and 2 model two commands delivered to that one running service.
			service.withIntent(new Intent(GCMRegistrar.ACTION_RECEIVE).putExtra("message", m.toString())).startCommand(0, i + 1);
		}
		assertTrue(AppRun.idleUntil(5000, () -> alarmCount(null) == 2));
	}

	@Test
	public void displayOfAnAlarmWithoutChannelClosesThePopupAndCancelsItsNotification() {
		AppRun.start();
		AppRun.addDevice(R.id.radioButtonDX_DVR, "Gate", "127.0.0.1", "34567", "34568", "admin", "");
		// An empty channel string means the alarm has no channel for display to play.
		Util.generateNotification(app, "100", "Disk full", "", "2026-12-16 10:00:30", "127.0.0.1", "5", "34567", "admin", "", "", "", "");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		int id = 0;	// the notification id of a saved device: the sum of its name's bytes and the channel
		for (byte b : "Gate".getBytes())
			id += b;
		assertNotNull(shadowOf(nm).getNotification(id));
		Alarm_Popup p = Robolectric.buildActivity(Alarm_Popup.class, AppRun.started(Alarm_Popup.class)).setup().get();
		p.findViewById(R.id.btnPopupDisplay).performClick();
		// With no channel, display only finishes the popup and cancels the notification.
		assertTrue(p.isFinishing());
		assertEquals(null, shadowOf(nm).getNotification(id));
	}

	@Test
	public void popupShowsSeenAlarmsWhenNoneIsNew() {
		AppRun.start();
		Util.generateNotification(app, "110", "Motion", "0", "2026-12-16 10:00:30", "127.0.0.1", "5", "34567", "admin", "", "", "", "");
		// Marks the alarm as displayed, so there is no unseen alarm left.
		Util.updateIsDisplayField(app, "127.0.0.1", "2026-12-16 10:00:30", "0", "34567", "");
		assertEquals(1, alarmCount("is_display=Y"));
		Alarm_Popup p = Robolectric.buildActivity(Alarm_Popup.class, AppRun.started(Alarm_Popup.class)).setup().get();
		// With nothing new, the popup still lists the seen alarm as page 1 of 1.
		assertEquals(p.getString(R.string.Alarm_popup_Title) + " (1/1)", ((TextView) p.findViewById(R.id.tvPopupTitle)).getText().toString());
	}

	// ---- helpers ----

	/** Lets ms milliseconds pass on the main thread, frame by frame. */
	private static void frames(int ms) {
		// Steps of 10 ms, so frames(60) is six steps and a count that is not a multiple of 10
		// rounds up by one step.
		for (int t = 0; t < ms; t += 10)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/** A GCM message as the GCM service delivers it: the broadcast, then the service it starts. */
	private void push(String event, String reason, String channel, String time, String address, String type, String port)
			throws Exception {
		JSONObject m = new JSONObject();
		m.put("EVENT", event).put("REASON", reason).put("CHANNEL", channel).put("TIME", time).put("ADDRESS", address)
				.put("DEVICE_TYPE", type).put("STREAMPORT", port).put("ACCOUNT", "admin").put("PASSWORD", "")
				.put("DEVICE_ID", "").put("ALARM_ACCOUNT", "").put("LOCATION", "");
		// The category and the "message" extra are what the app's GCM receiver reads; idling lets
		// it run and start its service.
		app.sendBroadcast(new Intent(GCMRegistrar.ACTION_RECEIVE).addCategory(app.getPackageName())
				.putExtra("message", m.toString()));
		shadowOf(Looper.getMainLooper()).idle();
		// Runs GCMIntentService for each receive intent the broadcast started, since services are
		// only recorded, not run.
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; )
			if (GCMRegistrar.ACTION_RECEIVE.equals(service.getAction()))
				Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);
	}

	/** A finger moves from the right edge to the left edge of the pager. */
	private static void swipeLeft(View v) {
		long t = SystemClock.uptimeMillis();
		int w = v.getWidth();
		// Down 5 px from the right edge, two moves to the middle and then to 5 px, and up, 150 ms
		// in all.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 5, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w / 2, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 5, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 5, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A snapshot as live view saves it: the shown bitmap as PNG under <ext>/ミルトル/snapshots. */
	private static File snapshot(String name) throws Exception {
		// The same external storage folder that the records list scans for snapshots.
		File dir = new File(Environment.getExternalStorageDirectory(), "ミルトル/snapshots");
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** A recording as live view makes it: shown bitmaps handed to the recorder, MP4 under <ext>/ミルトル/videos. */
	private static File video(String name) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "ミルトル/videos");
		dir.mkdirs();
		File file = new File(dir, name);
		// The recorder's 64 by 48 frame size matches the bitmaps from picture().
		FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(file.getPath(), 64, 48);
		recorder.setFormat("mp4");
		recorder.setFrameRate(10);
		recorder.start();
		for (int i = 0; i < 3; i++) {
			Bitmap b = picture();
			// Depth 8 with 4 channels gives 4 bytes per pixel, the same layout as ARGB_8888, so
			// the pixels copy across byte for byte.
			opencv_core.IplImage img = opencv_core.IplImage.create(b.getWidth(), b.getHeight(), 8, 4);
			b.copyPixelsToBuffer(img.getByteBuffer());
			recorder.record(img);
		}
		recorder.stop();
		recorder.release();
		return file;
	}

	private static Bitmap picture() {
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		return b;
	}

	private static View child(ExpandableListView list, int group, int child) {
		// Asks the adapter for a fresh child view with no recycled view, so the text and checkbox
		// reflect the adapter's state.
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	private static String childText(ExpandableListView list, int group, int child) {
		return ((TextView) child(list, group, child).findViewById(R.id.child_tv)).getText().toString();
	}

	private static boolean checked(ExpandableListView list, int group, int child) {
		return ((CheckBox) child(list, group, child).findViewById(R.id.child_cb)).isChecked();
	}

	private static void tapChild(ExpandableListView list, int group, int child) {
		child(list, group, child).findViewById(R.id.child_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Alarms stored, all or those whose flag column has the value ("is_display=Y"). */
	private int alarmCount(String flag) {
		DBService db = new DBService(app);
		// "is_display=Y" splits into column and value; the value is bound as a parameter and the
		// column is joined into the SQL.
		String[] f = flag == null ? null : flag.split("=");
		Cursor c = db.executeQuery("select event_time from alarm_data" + (f == null ? "" : " where " + f[0] + " = ?"),
				f == null ? new String[] {} : new String[] { f[1] });
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}
}
