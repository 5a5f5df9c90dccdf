package com.gartalix.mirutoru;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.CloudServer;
import standin.TutkDevice;

/**
 * J11 by UID (P2P): the 4G camera (type 14) and the UID modes of the IP camera (3) and the NVRs
 * (4, 10; 13 takes type 4's path), and the status of a silent device. The app asks the stand-in
 * cloud for the device id's UID, and the TUTK library finds the stand-in device by the tutk.devices
 * property.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveP2pTest {
	private CloudServer cloud;
	private TutkDevice device;
	private ActivityController<Activity> live;

	@Before
	public void startCloud() throws Exception {
		cloud = new CloudServer(80);
		cloud.start();
	}

	@After
	public void tearDown() {
		AppRun.stop(live);
		if (device != null)
			device.stop();
		cloud.stop();
		System.clearProperty("tutk.devices");
	}

	/** Starts the stand-in device for the device id (the cloud gives its UID) and maps the UID to it. */
	private void startDevice(String deviceId, String uid, boolean ipcam) throws Exception {
		device = new TutkDevice(uid, "admin", "pw" + deviceId, ipcam);
		device.start(0);
		cloud.putDeviceUid(deviceId, uid);
		System.setProperty("tutk.devices", device.mapping());
	}

	/**
	 * Adds a device in UID mode in the editor: type, the UID radio, the UID field. (The editor keeps
	 * the row of the UID radio hidden for every type; the 4G type checks it itself.)
	 */
	static void addUidDevice(int typeRadioId, String name, String deviceId, String account, String password) {
		DeviceInfo editor = Robolectric.buildActivity(DeviceInfo.class).setup().get();
		editor.findViewById(typeRadioId).performClick();
		editor.findViewById(R.id.rbUID).performClick();
		((TextView) editor.findViewById(R.id.editTextName)).setText(name);
		((TextView) editor.findViewById(R.id.editTextUID)).setText(deviceId);
		((TextView) editor.findViewById(R.id.editTextAcc)).setText(account);
		((TextView) editor.findViewById(R.id.editTextPwd)).setText(password);
		editor.findViewById(R.id.btnsave).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app, adds the device, picks it (item of the channel dialog) and opens the live screen. */
	private void open(int typeRadioId, String name, String deviceId, int item) {
		ActivityController<VacronViewerActivity> app = AppRun.start();
		addUidDevice(typeRadioId, name, deviceId, "admin", "pw" + deviceId);
		live = AppRun.openLive(app, name, item);
	}

	/** As open, then waits for a picture in the pane. */
	private ImageView watch(int typeRadioId, String name, String deviceId, int item) {
		open(typeRadioId, name, deviceId, item);
		ImageView pane = live.get().findViewById(R.id.ivRight);
		assertTrue(device.received.toString(), AppRun.idleUntil(10000, () -> AppRun.shownWidth(pane) == TutkDevice.WIDTH));
		return pane;
	}

	@Test
	public void vacron4gShowsThePicturesAndStopsTheStreamOnLeaving() throws Exception {
		startDevice("cam4g", "TUTK4GUID000001", false);
		watch(R.id.radioButton4G, "car4g", "cam4g", 2);
		assertTrue(device.received.toString(), device.received.contains("login 0 admin pwcam4g"));
		assertTrue(device.received.toString(), device.received.contains("ioctrl start ch 0 res 0"));
		AppRun.picture(live.get(), "live-p2p-4g");
		live.pause();
		assertTrue(device.received.toString(), AppRun.idleUntil(3000, () -> device.received.contains("ioctrl stop ch 0")));
		live.stop().destroy();
		live = null;
	}

	@Test
	public void ipCameraByUidShowsTheHttpFramedPictures() throws Exception {
		startDevice("ipcam1", "TUTKIPCAMUID001", true);
		watch(R.id.radioButtonIPCamTI, "ipcam", "ipcam1", 1);
		assertTrue(device.received.toString(), device.received.contains("ioctrl start ch 0 res 0"));
	}

	@Test
	public void nvrByUidShowsThePickedChannel() throws Exception {
		startDevice("nvr1", "TUTKNVRUID00001", false);
		watch(R.id.radioButtonNVRTI, "nvr", "nvr1", 3);
		assertTrue(device.received.toString(), device.received.contains("login 1 admin pwnvr1"));
		assertTrue(device.received.toString(), device.received.contains("ioctrl start ch 1 res 0"));
	}

	@Test
	public void ckByUidShowsThePictures() throws Exception {
		startDevice("ck1", "TUTKCKUID000001", false);
		watch(R.id.radioButtonccHDtv, "ck", "ck1", 2);
		assertTrue(device.received.toString(), device.received.contains("ioctrl start ch 0 res 0"));
	}

	@Test
	public void silentDeviceShowsReconnecting() throws Exception {
		startDevice("cam4gx", "TUTK4GUID000002", false);
		device.stop();
		open(R.id.radioButton4G, "car4gx", "cam4gx", 2);
		TextView status = ((VacronViewerLive) live.get()).getStatusText(1);
		String reconnecting = live.get().getString(R.string.Status_reconnection);
		assertTrue(status.getText().toString(), AppRun.idleUntil(8000, () -> reconnecting.equals(status.getText().toString())));
	}
}
