/*
 * Checks that the live screen's PTZ and IO-control buttons become HTTP requests at the HttpCamera
 * supplied by the AppRun.Camera rule. watch opens live view for a saved device and waits for a
 * first picture. tap and preset press a control, wait until the camera has logged n PTZ requests
 * and then return the whole log as a string, so each assertion checks the full ordered history
 * rather than only the newest request. Because the log accumulates within a test, each call's n
 * counts every request made so far.
 */
package com.gartalix.mirutoru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.HttpCamera;

/** J12 for the IP camera (type 3), the NVR (type 4) and the IO control (ControlThread): the commands reach the device. */
@RunWith(RobolectricTestRunner.class)
public class PtzHttpTest {
	@Rule
	public final AppRun.Camera run = new AppRun.Camera();
	/**
	 * The rule's camera, whose ptz() log grows through the whole test.
	 */
	private final HttpCamera camera = run.camera;

	/** As run.watch, then waits for the first picture. */
	private VacronViewerLive watch(int radio, int item) {
		VacronViewerLive a = run.watch(radio, "cam123", item);
		ImageView pane = a.findViewById(R.id.ivRight);
		// A shown width above 32 pixels means a real frame has been drawn.
		AppRun.idleUntil(8000, () -> AppRun.shownWidth(pane) > 32);
		return a;
	}

	/** Taps the view and waits until the device has n PTZ requests. */
	private String tap(Activity a, int id, int n) {
		a.findViewById(id).performClick();
		AppRun.idleUntil(3000, () -> camera.ptz().size() >= n);
		// The extra 300 ms lets an unexpected further request land, so it would show in the
		// returned string.
		AppRun.idleUntil(300, () -> false);
		return camera.ptz().toString();
	}

	private String preset(Activity a, int pos, int n) {
		Spinner presets = a.findViewById(R.id.spinnerPtzGotoPreset);
		// Calls the spinner's listener directly with position pos; the assertions show position 2
		// sending ptzpreset=3.
		presets.getOnItemSelectedListener().onItemSelected(presets, null, pos, pos);
		AppRun.idleUntil(3000, () -> camera.ptz().size() >= n);
		AppRun.idleUntil(300, () -> false);
		return camera.ptz().toString();
	}

	@Test
	public void ipCameraMovesStopsAndGoesToPreset() {
		VacronViewerLive a = watch(R.id.radioButtonIPCamTI, 1);
		// Opens the PTZ panel so that its direction buttons exist.
		a.findViewById(R.id.buttonPTZ).performClick();
		// A single press of Up gives two requests: a move, then a stop.
		assertEquals("[GET /vb.htm?ipncptz=3, GET /vb.htm?ipncptz=0]", tap(a, R.id.buttonPtzUp, 2));
		// a preset is one request, with no stop after it
		assertEquals("[GET /vb.htm?ipncptz=3, GET /vb.htm?ipncptz=0, GET /vb.htm?ipncptz=17&ptzpreset=3]", preset(a, 2, 3));
	}

	@Test
	public void nvrMovesTheChannelShownAndGoesToPreset() {
		VacronViewerLive a = watch(R.id.radioButtonNVRTI, 3);
		a.findViewById(R.id.buttonPTZ).performClick();
		// On the NVR each command is a POST to vb.cgi that carries the channel shown, here
		// channel=1.
		assertEquals("[POST /vb.cgi channel=1&ipncptz=3, POST /vb.cgi channel=1&ipncptz=0]", tap(a, R.id.buttonPtzUp, 2));
		assertEquals("[POST /vb.cgi channel=1&ipncptz=3, POST /vb.cgi channel=1&ipncptz=0, POST /vb.cgi channel=1&ipncptz=17&ptzpreset=3]",
				preset(a, 2, 3));
	}

	@Test
	public void ioControlSendsOneRequestPerButton() {
		VacronViewerLive a = watch(R.id.radioButtonIPCamTI, 1);
		// The control button appears only after the device has connected, so the test waits for
		// it.
		assertTrue(AppRun.idleUntil(3000, () -> a.findViewById(R.id.buttonControl).getVisibility() == View.VISIBLE));
		a.findViewById(R.id.buttonControl).performClick();
		tap(a, R.id.ib_control_up, 1);
		tap(a, R.id.ib_control_stop, 2);
		// Three IO buttons give three requests, one each, with no stop request added between them.
		assertEquals("[GET /vb.htm?ipncptz=3, GET /vb.htm?ipncptz=1, GET /vb.htm?ipncptz=4]", tap(a, R.id.ib_control_down, 3));
	}
}
