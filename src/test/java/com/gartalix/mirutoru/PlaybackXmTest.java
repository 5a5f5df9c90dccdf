/*
 * Drives the playback search and player screens against a local XmDevice that is started before
 * each test and stopped after it. Each search test saves that device through the device editor in
 * searchScreen, picks a channel and record type, and then checks three things: the rows that
 * AppRun.search returns, the toast shown, and the raw request strings the device logged. The
 * playback test follows one search row into VacronViewerPlayBack. There it reads the time label,
 * the progress bar and the PCM samples that the PcmTrack shadow captured, across pause, resume and
 * a seek.
 */
package com.gartalix.mirutoru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.XmDevice;

/**
 * J19 (search the XM recorder's recordings, types 5 and 9) and J20 (play one, type 5) against the
 * stand-in XmDevice. The search screen needs the phone to have a non-loopback IPv4 address
 * (Util.getMyIp), as a phone on a network has.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PcmTrack.class)
public class PlaybackXmTest {
	/**
	 * A new device for each test, so getRequests only holds the requests of the running test.
	 */
	private XmDevice device;
	private ActivityController<VacronViewerActivity> app;
	private ActivityController<VacronViewerPlayBack> player;

	@Before
	public void setUp() throws Exception {
		// The app is later given the port from getPort, not this first argument; 4 is the channel
		// count, so spinner index 5 asks for a channel the device lacks.
		device = new XmDevice(0, "admin", "", 4);
		device.start();
	}

	@After
	public void tearDown() {
		// Only the playback test assigns player; in the other tests this passes the field's null.
		AppRun.stop(player);
		device.stop();
	}

	@Test
	public void type9SearchListsTheRecordingsOfTheRangeAndType() throws Exception {
		playBackQuery q = searchScreen(R.id.radioButtonNK100);
		// The spinner index goes into the request unchanged: index 2 is sent as "Channel" : 2.
		q.spnDeviceChannel.setSelection(2);
		// The device keeps one file per five minutes, so 10:00 to 10:59 gives 60 / 5 = 12 rows.
		List<String> rows = AppRun.search(q, null, 10, 0, 10, 59);
		assertEquals(12, rows.size());	// the recorder's 5-minute files from 10:00 to 10:59
		assertTrue(rows.get(0), rows.get(0).contains("10:00:00"));
		// The picked end minute 10:59 is sent as 10:59:59, and the default record type is sent as
		// the event wildcard.
		assertTrue(device.getRequests().stream().anyMatch(r -> r.startsWith("1440 ") && r.contains("\"Channel\" : 2")
				&& r.contains(" 10:00:00\"") && r.contains(" 10:59:59\"") && r.contains("\"Event\" : \"*\"")));

		// Returns from the result list to the search form so the record type can be changed and
		// searched again.
		back(q);
		q.spnRecordType.setSelection(3);	// motion only
		rows = AppRun.search(q, null, 10, 0, 10, 59);
		assertEquals(3, rows.size());
		// Each result row carries its record type as a bracketed label, which the loop matches.
		String motion = "[" + q.getString(R.string.PlayBackPlayRecordType03) + "]";
		for (String r : rows)
			assertTrue(r, r.contains(motion));
	}

	@Test
	public void searchChecksTheRangeAndSaysWhenNothingIsFound() throws Exception {
		playBackQuery q = searchScreen(R.id.radioButtonDX_DVR);
		// An end time before the start time must be rejected on the phone, before any request is
		// sent.
		AppRun.pickTime(q, R.id.btnTimeStart, 11, 0);
		AppRun.pickTime(q, R.id.btnTimeEnd, 10, 0);
		q.btnPlay.performClick();
		assertEquals("The end time must be later than the start time.", ShadowToast.getTextOfLatestToast());
		assertTrue(device.getRequests().isEmpty());

		q.spnDeviceChannel.setSelection(5);	// the 4-channel recorder's channel 6
		// Channel 6 does not exist on the 4-channel device, so the search comes back empty.
		AppRun.search(q, null, 10, 0, 10, 59);
		assertEquals("No recordings found.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchWithoutDeviceFindsNothing() throws Exception {
		// No device has been saved, so the search has no recorder to ask.
		app = AppRun.start();
		playBackQuery q = AppRun.playbackTab(app.get());
		AppRun.pickTime(q, R.id.btnTimeStart, 10, 0);
		AppRun.pickTime(q, R.id.btnTimeEnd, 10, 59);
		q.btnPlay.performClick();
		assertEquals("No recordings found.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void type5RecordingPlaysWithPicturesSoundTimeAndProgressPausesResumesAndSeeks() throws Exception {
		// Clears the captured audio so that samples(0) holds only this test's sound.
		PcmTrack.clear();
		// The audio toggle is tapped while the device is saved, so playback opens with sound.
		playBackQuery q = searchScreen(R.id.radioButtonDX_DVR, R.id.toggleButtonOpenAudio);
		q.spnDeviceChannel.setSelection(1);
		// The 10:00 to 10:04 range covers exactly one five-minute file.
		assertEquals(1, AppRun.search(q, null, 10, 0, 10, 4).size());
		player = AppRun.play(q, 0);
		VacronViewerPlayBack p = player.get();
		// Waits until the first pane shows channel 1 and the time label has moved past the file's
		// start.
		assertTrue(AppRun.idleUntil(10000, () -> AppRun.channelOf((android.widget.ImageView) p.findViewById(R.id.imageView001)) == 1 && label(p).compareTo("10:00:01") >= 0));
		// The label reads current/end, and the end is the file's last second, 10:04:59.
		assertTrue(label(p), label(p).endsWith("/10:04:59"));
		// Just after start, progress is still in the first few percent of the file.
		assertTrue(((android.widget.ProgressBar) p.findViewById(R.id.progressBar1)).getProgress() >= 0 && ((android.widget.ProgressBar) p.findViewById(R.id.progressBar1)).getProgress() < 5);
		AppRun.picture(p, "xm-playback");
		assertTrue(PcmTrack.samples(0).length >= 800);	// the recording's A-law tone, decoded

		p.findViewById(R.id.ibtnAction).performClick();	// pause
		// Half a second lets frames already in flight arrive before the paused label is read.
		AppRun.idleUntil(500, () -> false);
		String paused = label(p);
		// Two more seconds with the label unchanged shows that playback has really stopped.
		AppRun.idleUntil(2000, () -> false);
		assertEquals(paused, label(p));

		p.findViewById(R.id.ibtnAction).performClick();	// resume
		assertTrue(AppRun.idleUntil(5000, () -> label(p).compareTo(paused) > 0));

		// The file spans 299 seconds, from 10:00:00 to 10:04:59, so the middle is 149.5 s in,
		// which is 10:02:29.5; hence either of the two labels below.
		AppRun.drag(p.findViewById(R.id.seekBar1), 50, 0);	// to the middle
		assertTrue(label(p), label(p).startsWith("10:02:29") || label(p).startsWith("10:02:30"));
		assertTrue(AppRun.idleUntil(5000, () -> label(p).compareTo("10:02:31") >= 0 && ((android.widget.ProgressBar) p.findViewById(R.id.progressBar1)).getProgress() >= 50));
		// The seek must send a new request whose start time is the picked date at 10:02.
		assertTrue(device.getRequests().stream().anyMatch(r -> r.startsWith("1420 ") && r.contains("\"StartTime\" : \"" + q.btnDate.getText() + " 10:02:")));
	}

	// ---- helpers ----

	private static String label(VacronViewerPlayBack p) {
		// The time label reads current/end, for example 10:00:01/10:04:59.
		return ((android.widget.TextView) p.findViewById(R.id.tvTotalTime)).getText().toString();
	}

	/** Starts the app, adds the stand-in in the editor and opens the playback tab's search screen. */
	private playBackQuery searchScreen(int radio, int... taps) {
		app = AppRun.start();
		// Saves the device as "xm" on loopback at the device's own port; the trailing taps are the
		// toggles to press in the editor.
		AppRun.addDevice(radio, "xm", "127.0.0.1", String.valueOf(device.getPort()), null, null, null, taps);
		return AppRun.playbackTab(app.get());
	}

	private static void back(playBackQuery q) {
		// Runs the back press on the search activity, taking the result list down before the next
		// search.
		q.onBackPressed();
		AppRun.idleUntil(0, () -> true);
	}
}
