package com.gartalix.mirutoru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.VehicleServer;

/** J10, J11, J12, J19, J20 for the WinNVR (type 11) against the stand-in WinNVR. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WinNVRTest {
	private final VehicleServer server = new VehicleServer(true);
	private ActivityController<VacronViewerActivity> app;
	private ActivityController<Activity> live;
	private ActivityController<VacronViewerPlayBack> player;

	@After
	public void tearDown() {
		AppRun.stop(live);
		AppRun.stop(player);
		server.stop();
	}

	/** Starts the app and adds the WinNVR in the editor. */
	private void addWinNVR() throws Exception {
		server.start(0);
		app = AppRun.start();
		AppRun.addDevice(R.id.radioButtonWinNVR, "nvr", "127.0.0.1", String.valueOf(server.getPort()), null, "admin", "pw");
	}

	/** Taps the WinNVR in the device list, picks a camera channel, then channel 1, and resumes the live tab's screen. */
	private ImageView watch(int item) throws Exception {
		addWinNVR();
		AppRun.pick(AppRun.tapDevice(AppRun.deviceList(), "nvr", 8000), item);
		AppRun.pick((AlertDialog) ShadowDialog.getLatestDialog(), 1);
		live = AppRun.startCurrentTab(app.get().getTabHost());
		return live.get().findViewById(R.id.ivRight);
	}

	@Test
	public void deviceListOffersTheWinNVRsCameraChannels() throws Exception {
		addWinNVR();
		AlertDialog dialog = AppRun.tapDevice(AppRun.deviceList(), "nvr", 8000);
		List<String> items = new ArrayList<String>();
		for (CharSequence c : shadowOf(dialog).getItems())
			items.add(c.toString());
		String ch = app.get().getString(R.string.channel);
		assertEquals(Arrays.asList(app.get().getString(R.string.list_oneallchannel), app.get().getString(R.string.list_allchannel),
				"01-[GATE " + ch + "-01]", "02-[GATE " + ch + "-02]", "03-[YARD " + ch + "-01]"), items);
	}

	/** GATE has two channels and YARD one; each pane shows the camera channel picked, alone or in "All". */
	@Test
	public void liveShowsThePickedCameraChannelAloneAndInAll() throws Exception {
		addWinNVR();
		for (int[] pick : new int[][] { { 3, 1 }, { 4, 0 } }) {	// "GATE ch-02", "YARD ch-01"
			AppRun.pick(AppRun.tapDevice(AppRun.deviceList(), "nvr", 8000), pick[0]);
			AppRun.pick((AlertDialog) ShadowDialog.getLatestDialog(), 1);
			live = AppRun.startCurrentTab(app.get().getTabHost());
			ImageView pane = live.get().findViewById(R.id.ivRight);
			assertTrue(server.getRequests().toString(), AppRun.idleUntil(10000, () -> AppRun.patternChannel(pane) == pick[1]));
			AppRun.stop(live);
		}

		live = AppRun.openLive(app, "nvr", 1);
		VacronViewerLive v = (VacronViewerLive) live.get();
		ImageView[] panes = { v.imageView1, v.imageView2, v.imageView3 };	// GATE ch-01, GATE ch-02, YARD ch-01
		assertTrue(server.getRequests().toString(), AppRun.idleUntil(15000, () -> AppRun.patternChannel(panes[0]) == 0
				&& AppRun.patternChannel(panes[1]) == 1 && AppRun.patternChannel(panes[2]) == 0));
		for (String cam : new String[] { "WN-CAM-A", "WN-CAM-B" })
			assertTrue(server.getRequests().toString(), server.getRequests().toString().contains("3GTX video " + cam));
		AppRun.picture(live.get(), "live-winnvr-all");
	}

	@Test
	public void ptzSendsTheCommandThenStop() throws Exception {
		ImageView pane = watch(2);
		AppRun.idleUntil(10000, () -> AppRun.shownWidth(pane) > 0);
		live.get().findViewById(R.id.buttonPTZ).performClick();
		live.get().findViewById(R.id.buttonPtzUp).performClick();
		assertTrue(AppRun.idleUntil(5000, () -> server.getPtzRequests().size() == 2));
		String[] texts = { "/vb.htm?ipncptz=3", "/vb.htm?ipncptz=0" };
		for (int i = 0; i < 2; i++) {
			byte[] r = server.getPtzRequests().get(i);
			assertEquals("3GAPV104", new String(r, 0, 8, "ISO-8859-1"));
			assertEquals(24, r[8]);
			assertEquals(0xA006, (r[12] & 0xff) | (r[13] & 0xff) << 8);
			assertEquals("WN-CAM-A", new String(r, 121, 8, "ISO-8859-1"));
			assertEquals(texts[i], new String(r, 185, 17, "ISO-8859-1"));
		}
	}

	/** Starts the app, adds the WinNVR, opens the Playback tab and waits for its camera list. */
	private playBackQuery openSearch() throws Exception {
		addWinNVR();
		playBackQuery search = AppRun.playbackTab(app.get());
		Spinner cams = search.findViewById(R.id.spinVehicleID);
		AppRun.idleUntil(15000, () -> cams.getAdapter() != null && cams.getAdapter().getCount() > 0);
		AppRun.idleUntil(300, () -> false);
		return search;
	}

	@Test
	public void searchListsAnHourRowPerHourOfTheWindow() throws Exception {
		playBackQuery search = openSearch();
		List<String> rows = AppRun.search(search, "2026-01-15", 8, 30, 9, 10);
		assertEquals(rows + " " + server.getRequests(), 2, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("08:30:00") && rows.get(0).contains("08:59:00"));
		assertTrue(rows.get(1), rows.get(1).contains("09:00:00") && rows.get(1).contains("09:10:00"));
	}

	/** Searches 08:00 to endMinute past 8 and opens the player on the hour's row. */
	private VacronViewerPlayBack play(int endMinute) throws Exception {
		playBackQuery search = openSearch();
		AppRun.search(search, "2026-01-15", 8, 0, 8, endMinute);
		player = AppRun.play(search, 0);
		return player.get();
	}

	@Test
	public void playShowsPicturesAndTimePausesResumesAndSeeks() throws Exception {
		VacronViewerPlayBack pb = play(20);
		ImageView picture = pb.findViewById(R.id.imageView001);
		TextView time = pb.findViewById(R.id.tvTotalTime);
		assertTrue(time.getText() + " " + server.getRequests(), AppRun.idleUntil(10000, () -> AppRun.shownWidth(picture) > 0
				&& time.getText().toString().compareTo("08:00:02") >= 0));
		assertTrue(server.getRequests().toString(), server.getRequests().contains("STOR 8"));
		AppRun.picture(pb, "playback-winnvr");

		// pause holds the time; resume goes on from it
		TextView status = pb.findViewById(R.id.tvProcessStatus);
		android.view.View action = pb.findViewById(R.id.ibtnAction);
		action.performClick();
		AppRun.idleUntil(500, () -> false);
		String paused = time.getText().toString().substring(0, 8);
		AppRun.idleUntil(1500, () -> false);
		assertEquals(paused, time.getText().toString().substring(0, 8));
		action.performClick();
		assertTrue(time.getText() + " " + status.getText(), AppRun.idleUntil(8000, () -> time.getText().toString().substring(0, 8).compareTo(paused) > 0));

		// seek to the middle of the hour row: a drag on the seek bar
		AppRun.drag(pb.findViewById(R.id.seekBar1), 50, 700);
		assertTrue(time.getText().toString(), AppRun.idleUntil(8000, () -> time.getText().toString().compareTo("08:10:00") >= 0));
	}

	/** The player plays the index entries in threes; a row of 20 minutes leaves two after the last three. */
	@Test
	public void seekToTheLastMinutesOfARowPlaysThem() throws Exception {
		VacronViewerPlayBack pb = play(19);
		TextView time = pb.findViewById(R.id.tvTotalTime);
		ImageView picture = pb.findViewById(R.id.imageView001);
		assertTrue(time.getText().toString(), AppRun.idleUntil(10000, () -> AppRun.shownWidth(picture) > 0
				&& time.getText().toString().compareTo("08:00:02") >= 0));
		AppRun.drag(pb.findViewById(R.id.seekBar1), 95, 700);
		// the drag puts 08:18:03 in the label; pictures from there move it on
		assertTrue(time.getText().toString(), AppRun.idleUntil(8000, () -> time.getText().toString().compareTo("08:18:06") >= 0
				&& time.getText().toString().compareTo("08:19:00") < 0));
	}
}
