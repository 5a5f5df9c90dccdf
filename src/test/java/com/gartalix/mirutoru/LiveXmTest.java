/*
 * Drives the app's live view under Robolectric against a local XmDevice recorder for the XM
 * recorder types. It checks the pictures in each pane, the status texts for refused, silent or
 * rejecting devices, PTZ commands, PNG snapshots, MP4 recording, audio and touch gestures. Before
 * each test the static view flags and the PcmTrack sample log are reset, external storage is
 * marked mounted, and a 16-channel device with account admin and an empty password is started;
 * after each test the live view and the device are stopped. The app starts lazily through
 * addDevice or openExisting. Most checks wait with AppRun.idleUntil on a condition and read a
 * pane's channel with AppRun.channelOf, and the tests expect -1 for a pane without a picture.
 */
package com.gartalix.mirutoru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.XmDevice;

/** J11-J16 for the XM recorders (types 5 and 9) against the stand-in XmDevice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PcmTrack.class)
public class LiveXmTest {
	/**
	 * Recorder the app connects to; loginAndChannelRefusalsShowTheirStatus replaces it, so
	 * tearDown stops whichever instance is current.
	 */
	private XmDevice device;
	/**
	 * Started on first need by addDevice or openExisting; JUnit builds a new test object for each
	 * test, so this starts out null every time.
	 */
	private ActivityController<VacronViewerActivity> app;
	/**
	 * The open live view that tearDown stops; each openExisting call overwrites it.
	 */
	private ActivityController<Activity> live;

	@Before
	public void setUp() throws Exception {
		// Static state outlives a test in the same process, so the long-click flag and the focused
		// pane index go back to their start values.
		VacronViewerLive.bLongClick = false;
		VacronViewerLive.currImageViewIdx = 1;
		// Drops the samples PcmTrack kept from earlier tests, so audio checks see only this test's
		// writes.
		PcmTrack.clear();
		// Snapshots and videos are written under external storage, so it has to read as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);	// a phone's storage
		// The last argument is the channel count, as the 4-channel recorder in the login test
		// shows; the password here is empty.
		device = new XmDevice(0, "admin", "", 16);
		device.start();
	}

	@After
	public void tearDown() {
		AppRun.stop(live);
		device.stop();
	}

	// ---- J11 live pictures ----

	@Test
	public void type5ShowsTheChosenChannelInOnePane() throws Exception {
		// List items from 2 on map to channel index item minus 2, shown as Ch item minus 1: item 4
		// is index 2, item 2 is index 0 and item 5 is index 3.
		VacronViewerLive v = open(R.id.radioButtonDX_DVR, device.getPort(), 4);	// "Ch 3"
		// Switches to the one-pane layout before pane 1 is checked.
		v.findViewById(R.id.btnView1).performClick();
		assertTrue(AppRun.idleUntil(8000, () -> AppRun.channelOf(v.imageView1) == 2));
		// Pane 1's status text has to be empty once its picture is up.
		assertEquals("", v.getStatusText(1).getText().toString());
		AppRun.picture(v, "xm-live-1");
	}

	@Test
	public void type9ShowsAllChannelsInNineAndFourPanesWithPagingSpinnerAndSwipes() throws Exception {
		// Item 1 asks for all channels on the type 9 recorder.
		VacronViewerLive v = open(R.id.radioButtonNK100, device.getPort(), 1);	// all
		ImageView[] nine = { v.imageView1, v.imageView2, v.imageView3, v.imageView5, v.imageView6, v.imageView7, v.imageView9, v.imageView10, v.imageView11 };
		// Channels 0 to 7 fill the first eight of these panes, and the ninth stays without a
		// picture (-1).
		assertTrue(AppRun.idleUntil(15000, () -> channelsOf(nine).equals(List.of(0, 1, 2, 3, 4, 5, 6, 7, -1))));
		AppRun.picture(v, "xm-live-9");

		v.findViewById(R.id.btnView4).performClick();
		ImageView[] four = { v.imageView1, v.imageView2, v.imageView5, v.imageView6 };
		// In four-pane mode, page 1 puts channels 0 to 3 in panes 1, 2, 5 and 6.
		assertTrue(AppRun.idleUntil(10000, () -> channelsOf(four).equals(List.of(0, 1, 2, 3))));

		// Spinner position 1 is page 2, so the same four panes move to channels 4 to 7.
		v.spinnerChannel.setSelection(1);	// page 2
		assertTrue(AppRun.idleUntil(10000, () -> channelsOf(four).equals(List.of(4, 5, 6, 7))));
		AppRun.picture(v, "xm-live-4");

		// A rightward swipe on a pane pages back from page 2 to page 1.
		swipe(v.imageView1, true);	// back to page 1
		assertTrue(AppRun.idleUntil(10000, () -> channelsOf(four).equals(List.of(0, 1, 2, 3))));
	}

	@Test
	public void refusedDeviceShowsConnectionErrorThenReconnecting() throws Exception {
		int port;
		// The port is bound and then closed at once, so the connection attempt finds nothing
		// listening there.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		VacronViewerLive v = open(R.id.radioButtonDX_DVR, port, 2);
		// Distinct consecutive status texts in the order they appeared, so the test can check
		// their order and not only the last text.
		List<String> seen = new ArrayList<String>();
		AppRun.idleUntil(6000, () -> {
			String t = v.getStatusText(1).getText().toString();
			// A text is added only when it differs from the last one kept, so repeated polls of
			// the same status do not pile up.
			if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(t))
				seen.add(t);
			return seen.contains("Reconnecting…");
		});
		// This passes only if "Connection error" was seen before "Reconnecting…". indexOf gives -1
		// for a missing text, so a missing error fails the first clause and a missing reconnect
		// fails the second. The list becomes the failure message.
		assertTrue(seen.toString(), seen.indexOf("Connection error") >= 0 && seen.indexOf("Connection error") < seen.indexOf("Reconnecting…"));
	}

	@Test
	public void silentDeviceKeepsConnectingWithoutPicture() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			// Accepted sockets stay referenced, so their connections remain open while the app
			// waits for a reply that never comes.
			List<Socket> held = new ArrayList<Socket>();
			Thread t = new Thread(() -> {
				try {
					// Accepts until the server socket closes at the end of the try block; then
					// accept throws and the thread ends.
					while (true)
						held.add(s.accept());
				} catch (Exception e) {
				}
			});
			t.start();
			VacronViewerLive v = open(R.id.radioButtonDX_DVR, s.getLocalPort(), 2);
			// With a condition that never holds, the call serves as a fixed 4 s wait.
			AppRun.idleUntil(4000, () -> false);
			assertFalse(held.isEmpty());
			// With no reply, the pane stays in Connecting… and shows no picture.
			assertEquals("Connecting…", v.getStatusText(1).getText().toString());
			assertEquals(-1, AppRun.channelOf(v.imageView1));
		}
	}

	@Test
	public void loginAndChannelRefusalsShowTheirStatus() throws Exception {
		// Swaps the default device for one that needs the password secret and has only 4 channels.
		device.stop();
		device = new XmDevice(0, "admin", "secret", 4);
		device.start();
		// open adds the device with a null account and password, so the login is refused.
		VacronViewerLive v = open(R.id.radioButtonDX_DVR, device.getPort(), 2);
		assertTrue(AppRun.idleUntil(6000, () -> v.getStatusText(1).getText().toString().equals("Wrong account or password")));
		// Closes the refused view completely before a second device is opened on the same app.
		live.pause().stop().destroy();
		live = null;

		// the right password, a channel the 4-channel recorder does not have ("Ch 6")
		VacronViewerLive.bLongClick = false;
		// Now the account and password match, but item 7 maps to channel index 5 ("Ch 6"), which
		// the 4 channels do not include.
		VacronViewerLive v2 = openExisting(addDevice(R.id.radioButtonDX_DVR, "dx2", device.getPort(), "admin", "secret"), "dx2", 7);
		assertTrue(AppRun.idleUntil(6000, () -> v2.getStatusText(1).getText().toString().equals("No such channel")));
	}

	// ---- J12 PTZ ----

	@Test
	public void ptzOfType5SendsEachCommandToTheRecorder() throws Exception {
		// Item 3 is channel index 1.
		VacronViewerLive v = open(R.id.radioButtonDX_DVR, device.getPort(), 3);	// "Ch 2"
		assertTrue(AppRun.idleUntil(8000, () -> AppRun.channelOf(v.imageView1) == 1));
		// Opens the PTZ controls before their buttons are tapped.
		v.findViewById(R.id.buttonPTZ).performClick();
		for (int id : new int[] { R.id.buttonPtzUp, R.id.buttonPtzDown, R.id.buttonPtzLeft, R.id.buttonPtzRight })
			v.findViewById(id).performClick();
		for (int id : new int[] { R.id.zoomControlsZoom, R.id.zoomControlsFocus, R.id.zoomControlsIris }) {
			ViewGroup zc = v.findViewById(id);
			// The first and second child of each zoom control group are tapped in turn.
			zc.getChildAt(0).performClick();
			zc.getChildAt(1).performClick();
		}
		v.findViewById(R.id.toggleButtonPtzAutoPan).performClick();
		v.spinnerPtzGoto.setSelection(2);
		// Prefixes of the commands the device must have logged. Each prefix is matched with
		// startsWith against any logged command, so neither their order nor any trailing text is
		// checked.
		String[] want = { "DirectionUp 1 0", "DirectionUp 1 -1", "DirectionDown 1 0", "DirectionLeft 1 0", "DirectionRight 1 -1", "ZoomTile 1", "ZoomWide 1",
				"FocusNear 1", "FocusFar 1", "IRISLarge 1", "IRISSmall 1", "StartTour 1", "GotoPreset 1 2" };
		// The device's command list is the failure message, so a missing command is shown beside
		// the ones that did arrive.
		assertTrue(device.getPtzCommands().toString(), AppRun.idleUntil(10000, () -> {
			for (String w : want)
				if (device.getPtzCommands().stream().noneMatch(c -> c.startsWith(w)))
					return false;
			return true;
		}));
	}

	// ---- J13 snapshot, J14 recording ----

	@Test
	public void snapshotSavesTheFocusedPaneAsPng() throws Exception {
		VacronViewerLive v = open(R.id.radioButtonDX_DVR, device.getPort(), 5);	// "Ch 4"
		assertTrue(AppRun.idleUntil(8000, () -> AppRun.channelOf(v.imageView1) == 3));
		v.findViewById(R.id.buttonSnapshot).performClick();
		// Item 5 is channel index 3, so the file name ends in the one-based _ch4.
		File[] png = folder("snapshots").listFiles((d, n) -> n.endsWith("_ch4.png"));
		// Exactly one matching PNG has to exist.
		assertEquals(1, png.length);
		byte[] bytes = java.nio.file.Files.readAllBytes(png[0].toPath());
		// Reading channel 3 back from the decoded file shows that it holds the focused pane's
		// picture.
		assertEquals(3, AppRun.channelOf(BitmapFactory.decodeByteArray(bytes, 0, bytes.length)));
	}

	/** On a phone-size screen the record button shows in the one-pane main-stream view; the MP4 holds the channel's frames. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void recordingInTheOnePaneMainStreamViewSavesTheChannelsFrames() throws Exception {
		// Item 4 is channel index 2, so the video file ends in _ch3.
		VacronViewerLive v = open(R.id.radioButtonDX_DVR, device.getPort(), 4);	// "Ch 3"
		v.findViewById(R.id.btnView1).performClick();
		// Recording needs the record button to be shown in this layout and the status to be empty,
		// so the test waits for both before the tap.
		assertTrue(AppRun.idleUntil(8000, () -> v.tbRec.getVisibility() == View.VISIBLE && v.getStatusText(1).getText().length() == 0));
		v.tbRec.performClick();
		// The selected state marks recording as running.
		assertTrue(v.tbRec.isSelected());
		// Lets about 3 s of frames reach the recording.
		AppRun.idleUntil(3000, () -> false);
		v.tbRec.performClick();
		// mp4Saved turns 1 only once an MP4 is present and no .h264 file remains beside it.
		assertTrue(AppRun.idleUntil(5000, () -> mp4Saved() > 0));
		File mp4 = folder("videos").listFiles((d, n) -> n.endsWith("_ch3.mp4"))[0];
		// Grabs frame 5 of the video in its native YUV form.
		Picture yuv = FrameGrab.getNativeFrame(mp4, 5);
		Picture rgb = Picture.create(yuv.getWidth(), yuv.getHeight(), ColorSpace.RGB);
		// Converts the frame to RGB so its pixels can be packed into a Bitmap for channelOf.
		ColorUtil.getTransform(yuv.getColor(), ColorSpace.RGB).transform(yuv, rgb);
		// The RGB plane holds three ints per pixel, so argb gets one entry per pixel.
		int[] p = rgb.getPlaneData(0), argb = new int[p.length / 3];
		// Packs each triple as opaque ARGB with red from the third value: for 10, 20, 30 the pixel
		// is 0xFF1E140A.
		for (int i = 0; i < argb.length; i++)	// jcodec's RGB planes hold B, G, R
			argb[i] = 0xFF000000 | p[3 * i + 2] << 16 | p[3 * i + 1] << 8 | p[3 * i];
		assertEquals(2, AppRun.channelOf(Bitmap.createBitmap(argb, rgb.getWidth(), rgb.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/**
	 * The 3-minute limit: RecordTimeThread sleeps a fixed 180000 ms set in its constructor, and the
	 * record button starts it at once, so a test cannot shorten the sleep; it sends the message the
	 * thread sends when the time is up, to the same handler.
	 */
	@Test
	public void recordingStopsAtTheTimeLimit() throws Exception {
		VacronViewerLive v = open(R.id.radioButtonDX_DVR, device.getPort(), 2);
		// Item 2 is channel index 0.
		assertTrue(AppRun.idleUntil(8000, () -> AppRun.channelOf(v.imageView1) == 0));
		// Starts recording and, with it, the record-time thread.
		v.tbRec.performClick();
		AppRun.idleUntil(1500, () -> false);
		Thread timer = (Thread) field(v, "recordTimeThread");
		// The timer thread has to be running before its message is sent by hand.
		assertTrue(timer.isAlive());
		// A plain Message with what 0 goes to mHandlerRecord, the same way the elapsed timer
		// reports.
		Message msg = new Message();
		msg.what = 0;
		((Handler) field(v, "mHandlerRecord")).sendMessage(msg);
		// A saved MP4 and the button's deselection together show that the handler stopped the
		// recording.
		assertTrue(AppRun.idleUntil(5000, () -> mp4Saved() > 0 && !v.tbRec.isSelected()));
	}

	// ---- J15 audio ----

	@Test
	public void audioOfType5PlaysTheRecordersTone() throws Exception {
		// R.id.toggleButtonOpenAudio is passed through to AppRun.addDevice as a tap.
		VacronViewerLive v = open(R.id.radioButtonDX_DVR, device.getPort(), 2, R.id.toggleButtonOpenAudio);
		// Rate 0 collects samples from tracks of any rate; the test waits for at least 1600 of
		// them.
		assertTrue(AppRun.idleUntil(8000, () -> PcmTrack.samples(0).length >= 1600));
		// At 8 kHz, 1600 samples are 0.2 s of tone.
		short[] s = Arrays.copyOf(PcmTrack.samples(0), 1600);
		int max = 0, crossings = 0;
		for (int i = 1; i < s.length; i++) {
			max = Math.max(max, Math.abs(s[i]));
			// A crossing is a change of sign between neighbouring samples, with 0 counted as
			// positive.
			if ((s[i] >= 0) != (s[i - 1] >= 0))
				crossings++;
		}
		assertTrue("amplitude " + max, max > 6000 && max < 10000);
		// At 1 kHz, 0.2 s is 200 cycles, hence 400 sign changes, with 20 allowed either way.
		assertEquals(400, crossings, 20);	// 1 kHz at 8 kHz: two sign changes every 8 samples
	}

	// ---- J16 zoom, full screen, reconnect ----

	@Test
	public void pinchZoomEnlargesThePaneAndFullScreenRestores() throws Exception {
		VacronViewerLive v = open(R.id.radioButtonDX_DVR, device.getPort(), 2);
		v.findViewById(R.id.btnView1).performClick();
		assertTrue(AppRun.idleUntil(8000, () -> AppRun.channelOf(v.imageView1) == 0));
		// Pane width before the gesture, compared with the width after the pinch.
		int w = v.imageView1.getWidth();
		// The fingers move apart from 40 to 200 pixels.
		pinch(v.imageView1, 40, 200);
		assertTrue(v.imageView1.getLayoutParams().width > w);

		// Full screen hides the main activity's tab bar, and the restore button brings it back.
		v.findViewById(R.id.btnViewFullScreen).performClick();
		assertTrue(v.isFullScreen);
		assertEquals(View.GONE, VacronViewerActivity.mTabHost.getTabWidget().getVisibility());
		v.restoreScreenBtn1.performClick();
		assertFalse(v.isFullScreen);
		assertEquals(View.VISIBLE, VacronViewerActivity.mTabHost.getTabWidget().getVisibility());
	}

	@Test
	public void reconnectButtonAndAutoReconnectLogInAgain() throws Exception {
		VacronViewerLive v = open(R.id.radioButtonDX_DVR, device.getPort(), 2);
		assertTrue(AppRun.idleUntil(8000, () -> AppRun.channelOf(v.imageView1) == 0));
		// The same button toggles; this first tap stops the stream.
		v.buttonReconnect.performClick();	// stop
		AppRun.idleUntil(1000, () -> false);
		// Logins counted while the stream is stopped, so a later rise proves a fresh login.
		int logins = logins();
		v.buttonReconnect.performClick();	// connect again
		assertTrue(AppRun.idleUntil(8000, () -> logins() > logins && AppRun.channelOf(v.imageView1) == 0));
		int logins2 = logins();
		// The video thread before the reconnect task runs, kept for an identity check.
		Object thread = field(v, "m_videoThread1");
		Thread timer = new Thread((Runnable) field(v, "mAutoReconnectTask"));	// what the 60-s timer runs, on its own thread
		// Runs the reconnect task once off the UI thread and joins it, so the task has finished
		// before the check.
		timer.start();
		timer.join();
		assertSame(thread, field(v, "m_videoThread1"));	// stopped and made again on the UI thread, not the timer's
		// The new login and picture appear only after the main loop is left to run.
		assertTrue(AppRun.idleUntil(8000, () -> logins() > logins2 && AppRun.channelOf(v.imageView1) == 0));
	}

	// ---- helpers ----

	private VacronViewerLive open(int radio, int port, int item, int... taps) {
		// Adds a device named dx with a null account and password, then opens its live view at the
		// given list item.
		return openExisting(addDevice(radio, "dx", port, null, null, taps), "dx", item);
	}

	/**
	 * Starts the app if no earlier call has, then opens the live view of the named device at item
	 * and keeps its controller for tearDown.
	 */
	private VacronViewerLive openExisting(DeviceInfo editor, String name, int item) {
		if (app == null)
			app = AppRun.start();
		live = AppRun.openLive(app, name, item);
		return (VacronViewerLive) live.get();
	}

	/** As AppRun.addDevice at 127.0.0.1, after starting the app. */
	private DeviceInfo addDevice(int radio, String name, int port, String account, String password, int... taps) {
		// Same lazy start as openExisting, so whichever helper runs first starts the app.
		if (app == null)
			app = AppRun.start();
		// The port is passed as text, as it would be typed into the editor.
		return AppRun.addDevice(radio, name, "127.0.0.1", String.valueOf(port), null, account, password, taps);
	}

	private int logins() {
		// Counts the logged device requests that start with "1000 "; the reconnect test treats
		// these as logins.
		return (int) device.getRequests().stream().filter(r -> r.startsWith("1000 ")).count();
	}

	private static File folder(String name) {
		// The app's folder on external storage; snapshots and videos are kept in subfolders named
		// after them.
		return new File(Environment.getExternalStorageDirectory(), "ミルトル/" + name);
	}

	/** 1 when an MP4 file (ftyp box, over 1000 bytes) is under the videos folder and its raw H.264 is gone, else 0. */
	private static int mp4Saved() {
		File[] mp4 = folder("videos").listFiles((d, n) -> n.endsWith(".mp4"));
		// Returns 0 while there is no MP4 or any .h264 file is still in the folder.
		if (mp4 == null || mp4.length == 0 || folder("videos").list((d, n) -> n.endsWith(".h264")).length > 0)
			return 0;
		try (FileInputStream in = new FileInputStream(mp4[0])) {
			byte[] head = new byte[8];
			// Bytes 4 to 7 of an MP4 hold the ftyp box type. A short read, another type, or a file
			// of 1000 bytes or less all give 0, and only the first MP4 listed is checked.
			return in.read(head) == 8 && new String(head, 4, 4).equals("ftyp") && mp4[0].length() > 1000 ? 1 : 0;
		} catch (Exception e) {
			// A file that cannot be read counts as not saved, so the caller's wait goes on.
			return 0;
		}
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so the field has to be declared
		// there; setAccessible opens it even when private.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static List<Integer> channelsOf(ImageView[] panes) {
		List<Integer> r = new ArrayList<Integer>();
		for (ImageView iv : panes)
			r.add(AppRun.channelOf(iv));
		return r;
	}

	/** A one-finger swipe across a pane, a third of the screen wide. */
	private static void swipe(View v, boolean toRight) {
		long t = SystemClock.uptimeMillis();
		// For a rightward swipe x runs from 20 to 300 at y 20; a leftward swipe runs the other
		// way.
		float from = toRight ? 20 : 300, to = toRight ? 300 : 20;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 20, 0));
		// One move at the midpoint after 50 ms, then the finger lifts at 100 ms.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 20, 0));
		AppRun.idleUntil(0, () -> true);
	}

	/** Two fingers moving apart from distance d0 to d1. */
	private static void pinch(View v, float d0, float d1) {
		long t = SystemClock.uptimeMillis();
		// Centre of the pinch, inside the pane.
		float cx = 50, cy = 40;
		// The first finger lands at cx - d0/2, which is x 30 for d0 = 40.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - d0 / 2, cy, 0));
		// The second pointer goes down with pointer index 1 encoded in the action.
		v.dispatchTouchEvent(two(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, d0));
		// Steps of 20 from 40 to 200 give 9 moves; the last move reaches d1 exactly only when d1 -
		// d0 is a multiple of 20.
		for (float d = d0; d <= d1; d += 20)
			v.dispatchTouchEvent(two(t, MotionEvent.ACTION_MOVE, cx, cy, d));
		v.dispatchTouchEvent(two(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, d1));
		// The last finger lifts at cx - d1/2, which is -50 for d1 = 200.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, cx - d1 / 2, cy, 0));
	}

	/**
	 * Builds a two-finger event with pointer ids 0 and 1 placed d apart around (cx, cy), always
	 * stamped at time t + 10.
	 */
	private static MotionEvent two(long t, int action, float cx, float cy, float d) {
		MotionEvent.PointerProperties[] pp = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] pc = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int i = 0; i < 2; i++) {
			pp[i].id = i;
			pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			pc[i].x = cx + (i == 0 ? -d / 2 : d / 2);
			pc[i].y = cy;
			pc[i].pressure = 1;
			pc[i].size = 1;
		}
		// Pointer count 2; the remaining arguments give zero meta and button state, precision 1,
		// and zero for device, edge flags, source and flags.
		return MotionEvent.obtain(t, t + 10, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
