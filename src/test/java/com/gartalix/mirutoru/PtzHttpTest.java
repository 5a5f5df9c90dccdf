package com.gartalix.mirutoru;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.HttpCamera;

/** J12 for the IP camera (type 3), the NVR (type 4) and the IO control (ControlThread): the commands reach the device. */
@RunWith(RobolectricTestRunner.class)
public class PtzHttpTest {
	private final HttpCamera camera = new HttpCamera(0, "admin", "cam123");
	private ActivityController<Activity> live;
	private int port;

	@Before
	public void startCamera() throws Exception {
		port = camera.start();
	}

	@After
	public void tearDown() {
		if (live != null)
			live.pause().stop().destroy();
		camera.stop();
	}

	/** Starts the app, adds the device, picks the list item and waits for the first picture. */
	private VacronViewerLive watch(int radio, int item) {
		ActivityController<VacronViewerActivity> app = AppRun.start();
		AppRun.addDevice(radio, "cam", "127.0.0.1", String.valueOf(port), null, "admin", "cam123");
		AppRun.pick(AppRun.tapDevice(AppRun.deviceList(), "cam", 5000), item);
		live = AppRun.startCurrentTab(app.get().getTabHost());
		ImageView pane = live.get().findViewById(R.id.ivRight);
		AppRun.idleUntil(8000, () -> pane.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) pane.getDrawable()).getBitmap().getWidth() > 32);
		return (VacronViewerLive) live.get();
	}

	/** Taps the view and waits until the device has n PTZ requests. */
	private String tap(Activity a, int id, int n) {
		a.findViewById(id).performClick();
		AppRun.idleUntil(3000, () -> camera.ptz().size() >= n);
		AppRun.idleUntil(300, () -> false);
		return camera.ptz().toString();
	}

	private String preset(Activity a, int pos, int n) {
		Spinner presets = a.findViewById(R.id.spinnerPtzGotoPreset);
		presets.getOnItemSelectedListener().onItemSelected(presets, null, pos, pos);
		AppRun.idleUntil(3000, () -> camera.ptz().size() >= n);
		AppRun.idleUntil(300, () -> false);
		return camera.ptz().toString();
	}

	@Test
	public void ipCameraMovesStopsAndGoesToPreset() {
		VacronViewerLive a = watch(R.id.radioButtonIPCamTI, 1);
		a.findViewById(R.id.buttonPTZ).performClick();
		assertEquals("[GET /vb.htm?ipncptz=3, GET /vb.htm?ipncptz=0]", tap(a, R.id.buttonPtzUp, 2));
		// a preset is one request, with no stop after it
		assertEquals("[GET /vb.htm?ipncptz=3, GET /vb.htm?ipncptz=0, GET /vb.htm?ipncptz=17&ptzpreset=3]", preset(a, 2, 3));
	}

	@Test
	public void nvrMovesTheChannelShownAndGoesToPreset() {
		VacronViewerLive a = watch(R.id.radioButtonNVRTI, 3);
		a.findViewById(R.id.buttonPTZ).performClick();
		assertEquals("[POST /vb.cgi channel=1&ipncptz=3, POST /vb.cgi channel=1&ipncptz=0]", tap(a, R.id.buttonPtzUp, 2));
		assertEquals("[POST /vb.cgi channel=1&ipncptz=3, POST /vb.cgi channel=1&ipncptz=0, POST /vb.cgi channel=1&ipncptz=17&ptzpreset=3]",
				preset(a, 2, 3));
	}

	@Test
	public void ioControlSendsOneRequestPerButton() {
		VacronViewerLive a = watch(R.id.radioButtonIPCamTI, 1);
		a.findViewById(R.id.buttonControl).performClick();
		tap(a, R.id.ib_control_up, 1);
		tap(a, R.id.ib_control_stop, 2);
		assertEquals("[GET /vb.htm?ipncptz=3, GET /vb.htm?ipncptz=1, GET /vb.htm?ipncptz=4]", tap(a, R.id.ib_control_down, 3));
	}
}
