/*
 * Drives the app's device screens through Robolectric and checks what they persist and upload.
 * Each test starts the app with AppRun, then adds, edits or deletes devices by clicking views in
 * the DeviceInfo editor and the DeviceList screen. It then checks three things: what SettingsInfo
 * reads back, the per-device files in the app's files directory, and the lists the CloudServer
 * received under the IMEI from Util.getIMEI. Uploads and searches finish off the test thread, so
 * checks poll with AppRun.idleUntil instead of asserting straight after a click. The helpers at
 * the end build editors, read fields, list device files, find uploaded entries and draw a camera
 * frame holding a QR code.
 */
package com.gartalix.mirutoru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gartalix.mirutoru.scan.CaptureActivity;
import com.gartalix.mirutoru.util.SaveSetData;
import com.gartalix.mirutoru.util.Util;
import com.google.android.gcm.GCMRegistrar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.CloudServer;
import standin.SearchResponder;

/** Jobs J4-J10: the device list, the device editor and their checks, against the stand-in cloud server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DevicesTest {
	/** Type radio button of each device type 1..14 (index 0 unused). */
	static final int[] RADIO = { 0, R.id.radioButtonDVR48, R.id.radioButtonVehicle, R.id.radioButtonIPCamTI,
			R.id.radioButtonNVRTI, R.id.radioButtonDX_DVR, R.id.radioButtonPC200TI, R.id.radioButtonCloud,
			R.id.radioButtonLEXCard, R.id.radioButtonNK100, R.id.radioButtonccHDtv, R.id.radioButtonWinNVR,
			R.id.radioButton1648, R.id.radioButtondkdvr, R.id.radioButton4G };

	/**
	 * Created again in setUp for every test, so device lists and registrations seen by one test
	 * never come from another.
	 */
	CloudServer cloud;
	/**
	 * The application context; its files directory holds the Dev_<name>_<key>.dat files that
	 * deviceFiles inspects.
	 */
	Context ctx;

	@Before
	public void setUp() throws Exception {
		cloud = new CloudServer(80);
		cloud.start();
		// Taken after the server starts so every test uses the same application for IMEI lookups
		// and file checks.
		ctx = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Stops the server even when a test fails, so the next setUp can bind port 80 again.
		cloud.stop();
	}

	// ---- J4 ----

	@Test
	public void deviceListShowsEachDeviceWithItsIconNameAndAddressOrUid() throws Exception {
		AppRun.start();
		// This row's address is an IP, so its row shows the IP; the UID device below shows its UID
		// instead.
		AppRun.addDevice(R.id.radioButtonDVR48, "Shop", "127.0.0.1", "8000", null, null, null);
		AppRun.addDevice(R.id.radioButtonNK100, "Hall", "127.0.0.5", null, null, null, null);
		// The UID is typed in upper case, but the expected row text is lower case, so the editor
		// stores UIDs lowercased.
		addUidDevice(R.id.radioButtonIPCamTI, "Door", "ABCD1234EFGH5678WXYZ");

		DeviceList list = AppRun.deviceList();
		ListView lv = list.findViewById(R.id.lvPlayBack);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Passing a null convertView makes the adapter build a new row each time, so no row
			// reuses another's views.
			View row = lv.getAdapter().getView(i, null, lv);
			View icon = row.findViewById(R.id.device_image);
			rows.add(((TextView) row.findViewById(R.id.device_name)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.device_address)).getText() + "|"
					+ shadowOf(icon.getBackground()).getCreatedFromResId());
		}
		// The adapter's order is not under test; sorting by the leading name gives Door, Hall,
		// Shop.
		rows.sort(null);
		assertEquals(Arrays.asList("Door|abcd1234efgh5678wxyz|" + R.drawable.device_ipcam,
				"Hall|127.0.0.5|" + R.drawable.device_nk100, "Shop|127.0.0.1|" + R.drawable.device_dvr), rows);
		AppRun.picture(list, "devices-list");
	}

	// ---- J5 ----

	@Test
	public void addEachTypeThenEditAndRenameUploadsTheList() throws Exception {
		AppRun.start();
		// The CloudServer keys each uploaded device list by this IMEI.
		String imei = Util.getIMEI(ctx);
		for (int t = 1; t <= 14; t++) {
			String name = "Dev" + t;
			// Type 14 is the 4G camera, which has no address row (see formFollowsTheTypeChosen),
			// so it can only be added by UID.
			if (t == 14) {
				addUidDevice(RADIO[t], name, "VACRON4GUID000000001");
			} else {
				DeviceInfo ed = AppRun.addDevice(RADIO[t], name, "127.0.0." + (t + 1), null, null, null, null);
				assertTrue("type " + t + " saved", ed.isFinishing());
			}
			assertEquals(String.valueOf(t), new SettingsInfo(name).getType());
			final int n = t;
			// The list on the server must hold exactly n devices after the nth save, so each save
			// uploads the whole local list.
			assertTrue("upload " + t, AppRun.idleUntil(5000, () -> cloud.getDeviceList(imei) != null && cloud.getDeviceList(imei).size() == n));
		}
		Map<String, Object> uploaded = find(cloud.getDeviceList(imei), "Dev5");
		assertEquals("127.0.0.6", uploaded.get("DEVICE_ADDRESS"));
		// Dev5 is the DX DVR; no port was typed, so 34567 is that type's default display port from
		// the form table.
		assertEquals("34567", uploaded.get("STREAM_PORT"));
		assertEquals("5", uploaded.get("DEVICE_TYPE"));
		assertEquals("vacron4guid000000001", find(cloud.getDeviceList(imei), "Dev14").get("DEVICE_ADDRESS"));

		// edit each: the form comes back from the device's files and saves them unchanged
		for (int t = 1; t <= 14; t++) {
			DeviceInfo ed = edit("Dev" + t);
			assertTrue("type " + t, ((RadioButton) ed.findViewById(RADIO[t])).isChecked());
			assertEquals("Dev" + t, text(ed, R.id.editTextName));
			assertEquals(t == 14 ? "vacron4guid000000001" : "127.0.0." + (t + 1), text(ed, t == 14 ? R.id.editTextUID : R.id.editTextIP));
			// Read before saving so the save can be shown to leave the stored port unchanged.
			String port = new SettingsInfo("Dev" + t).getPort();
			ed.findViewById(R.id.btnsave).performClick();
			assertTrue("type " + t, ed.isFinishing());
			assertEquals(String.valueOf(t), new SettingsInfo("Dev" + t).getType());
			assertEquals(port, new SettingsInfo("Dev" + t).getPort());
		}

		// a new name moves the device's files
		DeviceInfo ed = edit("Dev4");
		((TextView) ed.findViewById(R.id.editTextName)).setText("Gate NVR");
		((TextView) ed.findViewById(R.id.editTextDisplayPort)).setText("8080");
		ed.findViewById(R.id.btnsave).performClick();
		// Lets the save's main-thread work finish before the renamed device's files are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("4", new SettingsInfo("Gate NVR").getType());
		assertEquals("8080", new SettingsInfo("Gate NVR").getPort());
		// After the rename, no file with the old Dev_Dev4_ prefix is left.
		assertEquals(Arrays.asList(), deviceFiles("Dev4"));
		List<String> keys = deviceFiles("Gate NVR");
		keys.sort(null);
		// Strips the Dev_Gate NVR_ prefix and the .dat suffix so only the fifteen setting keys are
		// compared.
		assertEquals(Arrays.asList("Acc", "ChannelSelect", "CmdPort", "IP", "IsBaiduMap", "IsClickAudio", "IsRtsp", "MainStreamCheck",
				"NVRUIDSelect", "Port", "PushCheck", "Pwd", "Type", "UID", "VehicleGKSelect").toString(),
				keys.toString().replace("Dev_Gate NVR_", "").replace(".dat", ""));
		assertTrue(AppRun.idleUntil(5000, () -> find(cloud.getDeviceList(imei), "Gate NVR") != null));
		// The upload after the rename replaces the old entry rather than adding the new name
		// beside it.
		assertNull(find(cloud.getDeviceList(imei), "Dev4"));

		// an empty name and address are saved as they are (no check in the code)
		DeviceInfo empty = AppRun.addDevice(R.id.radioButtonDVR48, "", "", null, null, "user", "pass");
		assertTrue(empty.isFinishing());
		assertEquals("1", new SettingsInfo("").getType());
		assertEquals("", new SettingsInfo("").getIP());
		assertEquals("", new SettingsInfo("").getUserAccount());
	}

	// ---- J6 ----

	@Test
	public void deleteTickedDevicesRemovesFilesSlotsAndUploadsTheRest() throws Exception {
		AppRun.start();
		String imei = Util.getIMEI(ctx);
		AppRun.addDevice(R.id.radioButtonDVR48, "Cam", "127.0.0.1", null, null, null, null);
		AppRun.addDevice(R.id.radioButtonDVR48, "Cam2", "127.0.0.2", null, null, null, null);
		AppRun.addDevice(R.id.radioButtonPC200TI, "Office", "127.0.0.3", null, null, null, null);
		// Assigns display slot 3 to Cam, so the delete can be shown to clear slots that point at a
		// deleted device.
		SaveSetData slot = new SaveSetData(ctx);
		slot.setNameMsg("Cam");
		slot.setImageMsg(3);
		slot.saveFile();

		DeviceList list = AppRun.deviceList();
		View del = list.findViewById(R.id.buttonDelete);
		// The delete button is collapsed to height 0 until at least one row's box is ticked.
		assertEquals(0, del.getLayoutParams().height);
		ListView lv = list.findViewById(R.id.lvPlayBack);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			String name = ((TextView) row.findViewById(R.id.device_name)).getText().toString();
			// Ticks Cam and Office, leaving Cam2 as the only survivor.
			if (!name.equals("Cam2"))
				row.findViewById(R.id.device_cb).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(del.getLayoutParams().height != 0);
		del.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList(), deviceFiles("Cam"));
		assertEquals(Arrays.asList(), deviceFiles("Office"));
		assertEquals("1", new SettingsInfo("Cam2").getType());
		assertEquals(1, lv.getAdapter().getCount());
		slot.getFile(3);
		// Slot 3 named Cam, so deleting Cam removes the slot's file and getFileName reports none.
		assertFalse(slot.getFileName());
		assertTrue(AppRun.idleUntil(5000, () -> cloud.getDeviceList(imei) != null && cloud.getDeviceList(imei).size() == 1));
		// Only the remaining device is uploaded after the delete.
		assertEquals("Cam2", cloud.getDeviceList(imei).get(0).get("DEVICE_NAME"));
	}

	@Test
	public void deletingADeviceKeepsTheOneWhoseNameItPrefixes() throws Exception {
		AppRun.start();
		AppRun.addDevice(R.id.radioButtonDVR48, "Cam", "127.0.0.1", null, null, null, null);
		AppRun.addDevice(R.id.radioButtonDVR48, "Cam_2", "127.0.0.2", null, null, null, null);
		DeviceList list = AppRun.deviceList();
		ListView lv = list.findViewById(R.id.lvPlayBack);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (((TextView) row.findViewById(R.id.device_name)).getText().toString().equals("Cam"))
				row.findViewById(R.id.device_cb).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		list.findViewById(R.id.buttonDelete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Cam_2's files survive, so deleting Cam did not remove files that merely share its
		// prefix.
		assertEquals("1", new SettingsInfo("Cam_2").getType());
		assertEquals(1, lv.getAdapter().getCount());
	}

	/** A password of 60 characters is read back whole; a DVR48 saved without a port does not kill its probe thread. */
	@Test
	public void editorSavesALongPasswordWholeAndAPortlessDvr48() throws Exception {
		AppRun.start();
		String password = "p".repeat(60);
		AppRun.addDevice(R.id.radioButtonDVR48, "Long", "127.0.0.1", "1", null, "admin", password);
		assertEquals(password, new SettingsInfo("Long").getUserPassword());
		Throwable[] died = new Throwable[1];
		// Swaps the default handler so a crash on any background thread is recorded instead of
		// lost; the finally block puts the old one back.
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> died[0] = e);
		try {
			AppRun.addDevice(R.id.radioButtonDVR48, "NoPort", "127.0.0.1", "", null, null, null);
			// The wait normally times out with died[0] still null; its result is ignored and the
			// next line decides.
			AppRun.idleUntil(3000, () -> died[0] != null);
			assertNull(String.valueOf(died[0]), died[0]);
			// With no port given, IsRtsp is stored as an empty string.
			assertEquals("", new SettingsInfo("NoPort").getIsRtsp());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
	}

	/** A vehicle saved with its device id switched on comes back in the editor with the switch on and the id. */
	@Test
	public void editingAVehicleRestoresItsDeviceIdSwitchAndId() throws Exception {
		AppRun.start();
		AppRun.addDevice(R.id.radioButtonVehicle, "Bus", "127.0.0.1", null, null, null, null);
		DeviceInfo ed = edit("Bus");
		// Turns the device id switch on before typing the id, as a user would.
		ed.findViewById(R.id.toggleButtonOpenDeviceId).performClick();
		((TextView) ed.findViewById(R.id.editTextDeviceId)).setText("7");
		ed.findViewById(R.id.btnsave).performClick();
		ed = edit("Bus");
		assertTrue(((ToggleButton) ed.findViewById(R.id.toggleButtonOpenDeviceId)).isChecked());
		assertEquals("7", text(ed, R.id.editTextDeviceId));
	}

	// ---- J7 ----

	@Test
	public void lanSearchFindsBothAnswerKindsAndThePickOpensTheEditorFilledIn() throws Exception {
		// Two separate search protocols, each answered on its own port by the SearchResponder.
		int fsrcPort = 45487, dxPort = 44569;
		// These properties point the app's LAN search at loopback and the ports above, and are
		// cleared in the finally block.
		System.setProperty("mirutoru.search.host", "127.0.0.1");
		System.setProperty("mirutoru.search.fsrcPort", String.valueOf(fsrcPort));
		System.setProperty("mirutoru.search.dxPort", String.valueOf(dxPort));
		SearchResponder responder = new SearchResponder(fsrcPort, dxPort, Arrays.asList(
				new String[] { "Lobby", "VIH-100", "127.0.0.2", "80" },
				new String[] { "Yard", "DX-DVR", "127.0.0.3", "34567" },
				new String[] { "Rack", "TI_NVR", "127.0.0.4", "80" },
				new String[] { "Desk", "PC200", "127.0.0.5", "8080" },
				new String[] { "Odd", "ZZ-9", "127.0.0.6", "81" },
				new String[] { "Twin", "VIT", "127.0.0.2", "82" }));
		responder.start();
		try {
			AppRun.start();
			DeviceList list = AppRun.deviceList();
			list.findViewById(R.id.btnIPSearch).performClick();
			// Waits for all five devices and for at least one request on the DX port, so both
			// answer kinds were exercised.
			assertTrue(AppRun.idleUntil(6000, () -> DeviceList.aryDeviceList.size() == 5 && responder.getDxRequests() > 0));
			// Runs delayed main-thread work for 3 simulated seconds so the result dialog exists
			// before it is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
			// the model names map to types; a second answer from one address is dropped
			List<String> types = new ArrayList<String>();
			for (Map<String, String> d : DeviceList.aryDeviceList)
				types.add(d.get("NAME") + ":" + d.get("TYPE"));
			types.sort(null);
			assertEquals(Arrays.asList("Desk:6", "Lobby:3", "Odd:3", "Rack:4", "Yard:5"), types);
			AlertDialog found = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("Select a device", shadowOf(found).getTitle().toString());
			List<String> items = new ArrayList<String>();
			for (int i = 0; i < found.getListView().getAdapter().getCount(); i++)
				items.add(found.getListView().getAdapter().getItem(i).toString());
			items.sort(null);
			assertEquals(Arrays.asList("Desk / 127.0.0.5", "Lobby / 127.0.0.2", "Odd / 127.0.0.6", "Rack / 127.0.0.4", "Yard / 127.0.0.3"), items);

			// The dialog's order is not fixed, so Yard's index is found by scanning.
			int yard = 0;
			while (!found.getListView().getAdapter().getItem(yard).toString().startsWith("Yard"))
				yard++;
			AppRun.pick(found, yard);
			// Picking a result launches the editor by intent; Robolectric only records it, so the
			// editor is built from that intent below.
			Intent open = shadowOf(list).getNextStartedActivity();
			assertEquals(DeviceInfo.class.getName(), open.getComponent().getClassName());
			DeviceInfo ed = Robolectric.buildActivity(DeviceInfo.class, open).setup().get();
			assertTrue(((RadioButton) ed.findViewById(R.id.radioButtonDX_DVR)).isChecked());
			assertEquals("Yard", text(ed, R.id.editTextName));
			assertEquals("127.0.0.3", text(ed, R.id.editTextIP));
			// The port comes from the search answer, not from the type's default.
			assertEquals("34567", text(ed, R.id.editTextDisplayPort));
		} finally {
			responder.stop();
			// Clears the properties so later tests search with the app's defaults.
			for (String p : new String[] { "host", "fsrcPort", "dxPort" })
				System.clearProperty("mirutoru.search." + p);
		}
	}

	// ---- J8 ----

	@Test
	public void qrScanOfAUidFillsTheUidField() throws Exception {
		AppRun.start();
		ActivityController<DeviceInfo> c = Robolectric.buildActivity(DeviceInfo.class).setup();
		DeviceInfo ed = c.get();
		ed.findViewById(R.id.radioButtonNVRTI).performClick();
		ed.findViewById(R.id.rbUID).performClick();
		ed.findViewById(R.id.btnScan).performClick();
		// The scanner is started for a result; its intent is kept to route the result back to the
		// editor.
		Intent scan = shadowOf(ed).getNextStartedActivityForResult().intent;
		// Paused as it would be while the scanner covers it, then resumed after the result is
		// delivered.
		c.pause();

		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		// The scanner's SurfaceView is the first child of its content view.
		SurfaceView sv = (SurfaceView) ((android.view.ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
		SurfaceHolder holder = sv.getHolder();
		// Robolectric has no real surface, so the callbacks are fired by hand to make the scanner
		// open its camera.
		for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(holder);
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The frame is built at the camera's preview size so the decoder reads it as a full
		// preview.
		shadowOf(camera).invokePreviewCallback(nv21WithQr("E7XK2M9PQR4TUV6W8YZ1", size.width, size.height));
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

		// Hands the scanner's result code and intent to the editor as the system would on return.
		shadowOf(ed).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		c.resume();
		assertEquals("E7XK2M9PQR4TUV6W8YZ1", text(ed, R.id.editTextUID));
		assertTrue(((RadioButton) ed.findViewById(R.id.rbUID)).isChecked());
		assertTrue(((RadioButton) ed.findViewById(R.id.radioButtonNVRTI)).isChecked());
		((TextView) ed.findViewById(R.id.editTextName)).setText("Porch");
		ed.findViewById(R.id.btnsave).performClick();
		// The UID is saved lowercased, and no IP is stored for a UID device.
		assertEquals("e7xk2m9pqr4tuv6w8yz1", new SettingsInfo("Porch").getUID());
		assertEquals("", new SettingsInfo("Porch").getIP());
	}

	// ---- J9 ----

	@Test
	public void dxPushCheckAndGcmRegistrationReachTheCloudServer() throws Exception {
		AppRun.start();
		String imei = Util.getIMEI(ctx);
		cloud.addDxPushDevice("127.0.0.1", "34567");
		DeviceInfo ed = Robolectric.buildActivity(DeviceInfo.class).setup().get();
		((TextView) ed.findViewById(R.id.editTextIP)).setText("127.0.0.1");
		ed.findViewById(R.id.radioButtonDX_DVR).performClick();
		// Choosing the DX type with this IP starts the push check; a positive answer sets
		// DXPushFunc and turns the GCM switch on.
		assertTrue("DX push", AppRun.idleUntil(5000, () -> ed.DXPushFunc));
		assertTrue(((ToggleButton) ed.findViewById(R.id.gcmbtn)).isChecked());

		// GCM: the editor registers on opening; the host starts the service the broadcast asks for
		Intent[] service = new Intent[1];
		assertTrue(AppRun.idleUntil(5000, () -> (service[0] = AppRun.started(GCMIntentService.class)) != null));
		// Runs the service with the intent the app started, since Robolectric only records started
		// services.
		Robolectric.buildService(GCMIntentService.class, service[0]).create().startCommand(0, 1);
		// The registration is stored on the server under the IMEI and must match the id
		// GCMRegistrar kept locally.
		assertTrue(AppRun.idleUntil(5000, () -> GCMRegistrar.getRegistrationId(ctx).equals(cloud.getRegistrations().get(imei))));
	}

	// ---- J10 ----

	@Test
	public void pickDeviceAndChannelForTheFocusedLivePane() throws Exception {
		ActivityController<VacronViewerActivity> app = AppRun.start();
		AppRun.addDevice(R.id.radioButtonNVRTI, "Nvr", "127.0.0.1", "1", null, null, null);
		DeviceList list = AppRun.deviceList();
		TabHost tabs = app.get().getTabHost();
		SaveSetData slot = new SaveSetData(ctx);
		ActivityController<Activity> live = null;
		// items: one-all, all, Ch 1 .. Ch 16; Ch 3 is item 4
		for (int[] pick : new int[][] { { 4, 2 }, { 1, -1 }, { 0, -2 } }) {
			// Tab 1 holds the device list.
			tabs.setCurrentTab(1);
			// The live screen is paused while the list tab is in front, and resumed once a pick is
			// made.
			if (live != null)
				live.pause();
			AlertDialog channels = AppRun.tapDevice(list, "Nvr", 5000);
			assertNotNull(channels);
			// Two whole-device choices plus sixteen channels.
			assertEquals(18, channels.getListView().getAdapter().getCount());
			AppRun.pick(channels, pick[0]);
			assertEquals(String.valueOf(pick[1]), new SettingsInfo("Nvr").getShowChannel());
			assertEquals("Nvr", SettingsInfo.getCurrDeviceName());
			// A pick switches back to the live tab, tab 0.
			assertEquals(0, tabs.getCurrentTab());
			// the live tab's screen starts, or comes back to the front, and restores the pick
			if (live == null)
				live = AppRun.startCurrentTab(tabs);
			else
				live.resume();
			assertFalse("restored", VacronViewerLive.bLongClick);
			// A single channel lands in the focused slot, currImageViewIdx; both negative picks
			// take the else branch.
			if (pick[1] >= 0) {
				slot.getFile(VacronViewerLive.currImageViewIdx);
				assertEquals("Nvr", slot.getNameMsg());
				assertEquals(pick[1], slot.getShowChannel());
			} else {
				// all channels: slots 1..16 hold channels 0..15
				for (int i = 1; i <= 16; i++) {
					slot.getFile(i);
					assertEquals("Nvr", slot.getNameMsg());
					assertEquals(i - 1, slot.getShowChannel());
				}
			}
		}
		// Leaves the live screen paused when the test ends.
		live.pause();
	}

	// ---- rules ----

	/** The form per type in a new editor: default ports, channel field, account and password, UID row. */
	@Test
	public void formFollowsTheTypeChosen() throws Exception {
		AppRun.start();
		// type: display port, command port, channel count, channel field visibility, editable, account, password
		// (the user clears account and password before each choice; the cloud type leaves them)
		Object[][] form = {
				{ 1, "34567", "34567", "16", View.VISIBLE, true, "", "" },
				{ 2, "34680", "34680", "4", View.VISIBLE, true, "", "" },
				{ 3, "80", "80", "1", View.VISIBLE, false, "admin", "admin" },
				{ 4, "80", "80", "16", View.VISIBLE, true, "admin", "admin" },
				{ 5, "34567", "34567", "16", View.VISIBLE, true, "admin", "" },
				{ 6, "80", "80", "4", View.VISIBLE, true, "admin", "admin" },
				{ 7, "80", "80", "1", View.VISIBLE, true, "", "" },
				{ 8, "8000", "8001", "4", View.INVISIBLE, false, "admin", "admin" },
				{ 9, "34567", "34567", "8", View.VISIBLE, true, "admin", "" },
				{ 10, "80", "80", "16", View.VISIBLE, true, "admin", "admin" },
				{ 11, "23889", "23889", "16", View.GONE, false, "admin", "admin" },
				{ 12, "34567", "34567", "16", View.GONE, false, "admin", "admin" },
				{ 13, "80", "80", "16", View.VISIBLE, true, "admin", "admin" },
				{ 14, "80", "80", "1", View.VISIBLE, false, "admin", "admin" } };
		// One editor is reused for all fourteen types, so each choice is made from the state the
		// previous one left.
		DeviceInfo ed = Robolectric.buildActivity(DeviceInfo.class).setup().get();
		for (Object[] f : form) {
			int t = (Integer) f[0];
			((TextView) ed.findViewById(R.id.editTextAcc)).setText("");
			((TextView) ed.findViewById(R.id.editTextPwd)).setText("");
			ed.findViewById(RADIO[t]).performClick();
			View chl = ed.findViewById(R.id.editTextChl);
			// The seven values are compared as one list so a failure shows the whole form for that
			// type at once.
			assertEquals("type " + t, Arrays.asList(f[1], f[2], f[3], f[4], f[5], f[6], f[7]),
					Arrays.asList(text(ed, R.id.editTextDisplayPort), text(ed, R.id.editTextCmdPort), text(ed, R.id.editTextChl),
							chl.getVisibility(), chl.isEnabled(), text(ed, R.id.editTextAcc), text(ed, R.id.editTextPwd)));
			// the vehicle alone has the map and GK rows; the 4G camera alone is reached by UID only
			assertEquals("type " + t, t == 2 ? View.VISIBLE : View.GONE, ed.findViewById(R.id.llMap).getVisibility());
			assertEquals("type " + t, t == 2 ? View.VISIBLE : View.GONE, ed.findViewById(R.id.llGKChoice).getVisibility());
			assertEquals("type " + t, t == 14 ? View.GONE : View.VISIBLE, ed.findViewById(R.id.llAddr).getVisibility());
		}
	}

	// ---- helpers ----

	/** Adds a device in UID mode as a user would: the type, the UID choice, the UID, Save. */
	static DeviceInfo addUidDevice(int radio, String name, String uid) {
		// A fresh editor with no Name extra opens as a new device.
		DeviceInfo ed = Robolectric.buildActivity(DeviceInfo.class).setup().get();
		ed.findViewById(radio).performClick();
		ed.findViewById(R.id.rbUID).performClick();
		((TextView) ed.findViewById(R.id.editTextName)).setText(name);
		((TextView) ed.findViewById(R.id.editTextUID)).setText(uid);
		ed.findViewById(R.id.btnsave).performClick();
		// Runs the main-thread work queued by the save before returning.
		shadowOf(Looper.getMainLooper()).idle();
		return ed;
	}

	/** Opens the editor on a saved device, as its row's arrow does. */
	DeviceInfo edit(String name) {
		// The Name extra makes the editor load that saved device's settings.
		return Robolectric.buildActivity(DeviceInfo.class, new Intent(ctx, DeviceInfo.class).putExtra("Name", name)).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	List<String> deviceFiles(String name) {
		// Matches on the Dev_<name>_ prefix, so a name that starts another name, such as Cam and
		// Cam_2, also lists the longer name's files.
		List<String> l = new ArrayList<String>();
		for (File f : ctx.getFilesDir().listFiles())
			if (f.getName().startsWith("Dev_" + name + "_"))
				l.add(f.getName());
		return l;
	}

	static Map<String, Object> find(List<Map<String, Object>> devices, String name) {
		// Returns null when no list was uploaded or no entry has that DEVICE_NAME.
		if (devices != null)
			for (Map<String, Object> d : devices)
				if (name.equals(d.get("DEVICE_NAME")))
					return d;
		return null;
	}

	/** An NV21 preview frame (luminance then interleaved chroma) showing a QR code of text on white. */
	static byte[] nv21WithQr(String text, int w, int h) throws Exception {
		// The code is requested at three quarters of the shorter side; for 640x480 that is
		// 360x360.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, Math.min(w, h) * 3 / 4, Math.min(w, h) * 3 / 4);
		// NV21 has a full-size luminance plane followed by a half-size chroma plane, so 640x480
		// needs 460800 bytes.
		byte[] frame = new byte[w * h * 3 / 2];
		// A value of 128 in the chroma plane means no colour; the luminance plane is overwritten
		// below.
		Arrays.fill(frame, (byte) 128);
		// Centres the code; for 640x480 with a 360 matrix the offsets are 140 and 60.
		int ox = (w - m.getWidth()) / 2, oy = (h - m.getHeight()) / 2;
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int mx = x - ox, my = y - oy;
				boolean dark = mx >= 0 && my >= 0 && mx < m.getWidth() && my < m.getHeight() && m.get(mx, my);
				// Luminance 16 for dark modules and 235 elsewhere, so everything outside the code
				// reads as a white background.
				frame[y * w + x] = (byte) (dark ? 16 : 235);
			}
		return frame;
	}
}

