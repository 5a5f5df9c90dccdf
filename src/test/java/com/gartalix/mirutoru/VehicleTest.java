/*
 * Drives the app under Robolectric against a local VehicleServer and checks both the screens and
 * the requests the server logged. The shared path runs: start the server, start the app, add the
 * server as a vehicle device through AppRun, then tap it in the device list. The dialog that opens
 * leads to the live tab, a map activity or the 3G player. vehicleList fills the app and list
 * fields, and watch depends on them, so it must run after vehicleList. tearDown stops only the
 * live screen and the server, so each test destroys the map or player controllers it builds
 * itself.
 */
package com.gartalix.mirutoru;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.gartalix.mirutoru.lbs.MapRouteAll;
import com.gartalix.mirutoru.lbs.MapRoute;
import com.gartalix.mirutoru.lbs.baiduMapRoute;
import com.gartalix.mirutoru.lbs.baiduMapRouteAll;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.VehicleServer;

/** J10, J11, J12, J15, J17 for the vehicle DVR (type 2) and J20 for its 3G player, against the stand-in vehicle server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VehicleTest {
	/**
	 * JUnit builds a new instance for each test, so every test gets its own server object.
	 */
	private final VehicleServer server = new VehicleServer(false);
	private ActivityController<VacronViewerActivity> app;
	/**
	 * Set by watch or by a test that opens the live tab; the audio test destroys it and sets it
	 * back to null before opening the next one.
	 */
	private ActivityController<Activity> live;
	private DeviceList list;

	@After
	public void tearDown() {
		AppRun.stop(live);
		server.stop();
	}

	/** Starts the app, adds the vehicle server in the editor (tapping the views given) and taps it in the device list. */
	private AlertDialog vehicleList(int... taps) throws Exception {
		// Port 0 is read back with getPort on the next line and written into the device entry.
		server.start(0);
		app = AppRun.start();
		// The taps are passed through, so callers can switch on editor options such as the audio
		// toggle or the Baidu map radio button before saving.
		AppRun.addDevice(R.id.radioButtonVehicle, "bus", "127.0.0.1", String.valueOf(server.getPort()), null, "fleet", "pw", taps);
		list = AppRun.deviceList();
		return AppRun.tapDevice(list, "bus", 8000);
	}

	/** Picks a vehicle, then channel 1 in the vehicle's channel list, and resumes the live tab's screen. */
	private ImageView watch(AlertDialog vehicles, int vehicle) {
		AppRun.pick(vehicles, vehicle);
		// In the channel dialog, index 3 is channel 1. Index 2 gives all four channels, and index
		// 0 opens the map of the vehicle.
		AppRun.pick((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog(), 3);
		live = AppRun.startCurrentTab(app.get().getTabHost());
		return live.get().findViewById(R.id.ivRight);
	}

	@Test
	public void deviceListOffersTheMapThenTheVehicles() throws Exception {
		AlertDialog dialog = vehicleList();
		CharSequence[] items = shadowOf(dialog).getItems();
		// Five rows: the map entry first, then the four vehicles in the server's order.
		assertEquals(5, items.length);
		assertEquals(app.get().getString(R.string.map_all), items[0].toString());
		assertArrayEquals(new String[] { "BUS-101", "BUS-102", "BUS-103", "BUS-104" },
				new String[] { items[1].toString(), items[2].toString(), items[3].toString(), items[4].toString() });
	}

	@Test
	public void liveShowsTheVehiclesPictures() throws Exception {
		// Dialog index 2 is the second vehicle, BUS-102, so the server should log a request for
		// 3G-0002 channel 1.
		ImageView pane = watch(vehicleList(), 2);
		boolean shown = AppRun.idleUntil(10000, () -> AppRun.shownWidth(pane) == VehicleServer.WIDTH);
		// The screenshot is taken before the assertion, so a picture exists even when the wait
		// fails.
		AppRun.picture(live.get(), "live-vehicle");
		assertTrue("a picture in the pane", shown);
		assertTrue(server.getRequests().toString(), server.getRequests().contains("3GTX video 3G-0002 ch 1"));
	}

	/** The panes of the live screen that show a stand-in's picture. */
	static int panesShowing(Activity live) {
		// Walks the fields imageView1 to imageView16 by reflection. A null field adds nothing, a
		// missing field fails the test, and a pane counts only when its shown width equals the
		// server's picture width.
		int n = 0;
		for (int i = 1; i <= 16; i++)
			try {
				ImageView v = (ImageView) VacronViewerLive.class.getDeclaredField("imageView" + i).get(live);
				n += v != null && AppRun.shownWidth(v) == VehicleServer.WIDTH ? 1 : 0;
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		return n;
	}

	@Test
	public void liveAllChannelsOfAVehicleFillThePanes() throws Exception {
		AppRun.pick(vehicleList(), 1);
		AppRun.pick((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog(), 2);
		live = AppRun.startCurrentTab(app.get().getTabHost());
		// Waits until exactly four panes show a picture, one for each channel of the first
		// vehicle.
		boolean four = AppRun.idleUntil(15000, () -> panesShowing(live.get()) == 4);
		AppRun.picture(live.get(), "live-vehicle-all");
		assertTrue(panesShowing(live.get()) + " " + server.getRequests(), four);
		for (int ch = 1; ch <= 4; ch++)
			assertTrue(server.getRequests().toString(), server.getRequests().contains("3GTX video 3G-0001 ch " + ch));
	}

	@Test
	public void ptzSendsTheVehiclesCommands() throws Exception {
		ImageView pane = watch(vehicleList(), 1);
		// The result is not asserted: the wait only gives the stream time to start before the PTZ
		// buttons are used.
		AppRun.idleUntil(10000, () -> AppRun.shownWidth(pane) > 0);
		// The PTZ button must be clicked first, to bring up the direction buttons that the next
		// two clicks use.
		live.get().findViewById(R.id.buttonPTZ).performClick();
		live.get().findViewById(R.id.buttonPtzUp).performClick();
		live.get().findViewById(R.id.buttonPtzLeft).performClick();
		// Expects one PTZ request for each direction clicked.
		assertTrue(AppRun.idleUntil(5000, () -> server.getPtzRequests().size() == 2));
		// Both requests must carry the same fixed header, command byte and vehicle id at fixed
		// offsets. Only byte 196 differs between them, so the two values are summed and checked
		// together.
		int values = 0;
		for (int i = 0; i < 2; i++) {
			byte[] r = server.getPtzRequests().get(i);
			assertEquals("3GAPV104", new String(r, 0, 8, "ISO-8859-1"));
			assertEquals(134, r[12] & 0xff);
			assertEquals(22, r[124]);
			assertEquals("3G-0001", new String(r, 128, 7, "ISO-8859-1"));
			assertEquals(1, r[192]);
			assertEquals((byte) 0xff, r[197]);
			values += r[196];
		}
		assertEquals("up 1 and left 3", 4, values);
	}

	@Test
	@Config(shadows = PcmTrack.class)
	public void audioOfEachCodecIsDecodedAndPlayed() throws Exception {
		// The audio toggle is tapped in the editor so that the live screen decodes and plays
		// sound.
		AlertDialog vehicles = vehicleList(R.id.toggleButtonOpenAudio);
		// vehicles 1, 2, 3 send G.711 u-law, G.711 A-law and G.726-32 of a 440 Hz tone at amplitude 8000,
		// vehicle 4 AAC (16 kHz stereo) of noise bands
		for (int v = 1; v <= 4; v++) {
			// Clears the PCM captured by the shadow track, so each vehicle is judged only on its
			// own output.
			PcmTrack.clear();
			// The first pass uses the dialog from vehicleList; every later pass taps the device
			// again to get a fresh dialog.
			if (v > 1)
				vehicles = AppRun.tapDevice(list, "bus", 8000);
			watch(vehicles, v);
			assertTrue("vehicle " + v, AppRun.idleUntil(8000, () -> PcmTrack.written.size() >= 8));
			// Checks only the latest buffer, taken once at least eight have been written.
			short[] pcm = PcmTrack.written.get(PcmTrack.written.size() - 1);
			// sign starts at 0, so the first loud sample sets it without counting a crossing.
			// Samples within ±2000 are skipped, so small swings near zero are not counted.
			int peak = 0, crossings = 0, sign = 0;	// sign changes between samples beyond +-2000
			for (short x : pcm) {
				peak = Math.max(peak, Math.abs(x));
				if (Math.abs(x) > 2000 && Integer.signum(x) != sign) {
					crossings += sign == 0 ? 0 : 1;
					sign = Integer.signum(x);
				}
			}
			if (v == 4) {
				// The AAC buffer must hold exactly 8192 samples. Noise has no single frequency, so
				// only the peak is checked.
				assertEquals(2 * 1024 * 4, pcm.length);
				assertTrue("peak " + peak, peak > 1000 && peak < 20000);
			} else {
				assertTrue("vehicle " + v + " peak " + peak, peak > 6000 && peak < 10000);
				// A 440 Hz tone crosses zero twice per cycle. At 8000 samples per second a buffer
				// of N samples should hold 2*440*N/8000 crossings; for N=1024 that is 112.64,
				// allowed to be off by 3.
				assertEquals("vehicle " + v, 2 * 440.0 * pcm.length / 8000, crossings, 3);
			}
			// The live screen is torn down and cleared before the next vehicle, so watch builds a
			// new one and tearDown does not stop a destroyed one.
			live.pause().stop().destroy();
			live = null;
		}
	}

	@Test
	public void mapOfAllVehiclesFromTheListShowsThemMoving() throws Exception {
		AppRun.pick(vehicleList(), 0);
		// Robolectric only records the started intent, so the test builds the map activity from it
		// by hand.
		Intent intent = shadowOf(list).getNextStartedActivity();
		ActivityController<MapRouteAll> map = Robolectric.buildActivity(MapRouteAll.class, intent).setup();
		GoogleMap g = ((SupportMapFragment) map.get().getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
		assertTrue(AppRun.idleUntil(8000, () -> g.getMarkers().size() == 4));
		// The first marker's latitude is saved before the wait, so a later position change can be
		// detected.
		double lat = g.getMarkers().get(0).getPosition().latitude;
		List<String> titles = new ArrayList<String>();
		for (com.google.android.gms.maps.model.MarkerOptions m : g.getMarkers())
			titles.add(m.getTitle());
		Collections.sort(titles);
		assertEquals(Arrays.asList("BUS-101", "BUS-102", "BUS-103", "BUS-104"), titles);
		// The first marker must lie within 0.05 degrees of latitude 25.03.
		assertEquals(25.03, lat, 0.05);
		assertTrue("moved", AppRun.idleUntil(9000, () -> g.getMarkers().get(0).getPosition().latitude != lat));
		AppRun.picture(map.get(), "map-vehicles");
		map.pause().stop().destroy();
	}

	@Test
	public void mapOfOneVehicleFromTheListShowsItByName() throws Exception {
		AppRun.pick(vehicleList(), 2);
		AppRun.pick((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog(), 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		// A single-vehicle map is marked with the extra isAll set to "N".
		assertEquals("N", intent.getStringExtra("isAll"));
		ActivityController<MapRouteAll> map = Robolectric.buildActivity(MapRouteAll.class, intent).setup();
		GoogleMap g = ((SupportMapFragment) map.get().getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
		assertTrue(AppRun.idleUntil(8000, () -> g.getMarkers().size() == 1));
		assertEquals("BUS-102", g.getMarkers().get(0).getTitle());
		// The camera must be centred on the one vehicle's marker.
		assertEquals(g.getMarkers().get(0).getPosition().latitude, g.getCameraTarget().latitude, 1e-9);
		map.pause().stop().destroy();
	}

	@Test
	public void mapOfOneVehicleOnTheBaiduMapShowsItByName() throws Exception {
		AppRun.pick(vehicleList(R.id.rbBaiduMap), 2);
		AppRun.pick((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog(), 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		// Choosing the Baidu map in the editor sends the map entry to baiduMapRouteAll instead of
		// MapRouteAll.
		assertEquals(baiduMapRouteAll.class.getName(), intent.getComponent().getClassName());
		ActivityController<baiduMapRouteAll> map = Robolectric.buildActivity(baiduMapRouteAll.class, intent).setup();
		BaiduMap b = ((MapView) map.get().findViewById(R.id.mapView)).getMap();
		// Passes once any overlay is a Baidu marker titled BUS-102.
		assertTrue(AppRun.idleUntil(8000, () -> {
			for (OverlayOptions o : b.getOverlays())
				if (o instanceof com.baidu.mapapi.map.MarkerOptions && "BUS-102".equals(((com.baidu.mapapi.map.MarkerOptions) o).getTitle()))
					return true;
			return false;
		}));
		map.pause().stop().destroy();
	}

	@Test
	public void gpsButtonOpensTheVehiclesRouteOnTheGoogleMap() throws Exception {
		watch(vehicleList(), 3);
		// Opens the route of the vehicle being watched, here the third one.
		live.get().findViewById(R.id.gpsBtn1).performClick();
		Intent intent = shadowOf(live.get()).getNextStartedActivity();
		assertEquals(MapRoute.class.getName(), intent.getComponent().getClassName());
		ActivityController<MapRoute> map = Robolectric.buildActivity(MapRoute.class, intent).setup();
		GoogleMap g = ((SupportMapFragment) map.get().getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
		assertTrue("the route and its start", AppRun.idleUntil(12000, () -> g.getPolylines().size() > 0 && g.getMarkers().size() > 0));
		map.pause().stop().destroy();
	}

	@Test
	public void gpsButtonOpensTheVehiclesRouteOnTheBaiduMap() throws Exception {
		watch(vehicleList(R.id.rbBaiduMap), 3);
		live.get().findViewById(R.id.gpsBtn1).performClick();
		Intent intent = shadowOf(live.get()).getNextStartedActivity();
		assertEquals(baiduMapRoute.class.getName(), intent.getComponent().getClassName());
		ActivityController<baiduMapRoute> map = Robolectric.buildActivity(baiduMapRoute.class, intent).setup();
		BaiduMap b = ((MapView) map.get().findViewById(R.id.mapView)).getMap();
		assertTrue("a route of two points", AppRun.idleUntil(12000, () -> {
			for (OverlayOptions o : b.getOverlays())
				if (o instanceof PolylineOptions && ((PolylineOptions) o).getPoints().size() >= 2)
					return true;
			return false;
		}));
		AppRun.picture(map.get(), "map-baidu-vehicle");
		map.pause().stop().destroy();
	}

	/**
	 * J20, the 3G player. Only VehiclePBItem (which nothing starts) makes its rows, so the player
	 * is started with the extras the search list's click gives such a row.
	 */
	@Test
	public void threeGPlayerPlaysTheRecordingFromItsStart() throws Exception {
		// No device is added: the player gets the address, port, account and vehicle id through
		// the extras below.
		server.start(0);
		app = AppRun.start();
		Intent intent = new Intent(app.get(), VacronViewerPlayBack.class);
		String[][] extras = { { "StartDatTime", "2026-01-15 08:00:00" }, { "EndDatTime", "2026-01-15 08:05:00" },
				{ "IPAddress", "127.0.0.1" }, { "Stream_Port", String.valueOf(server.getPort()) }, { "Account", "fleet" },
				{ "Password", "pw" }, { "Channel", "0" }, { "recordType", "1" }, { "PlayType", "DownloadStart" },
				{ "deviceType", "6" }, { "remotePlayBack", "Y" }, { "UID", "" }, { "ISP2P", "N" }, { "ISAUDIO", "N" },
				{ "IsFourWindow", "N" }, { "IsNineWindow", "N" }, { "VehicleID", "3G-0002" }, { "VEHICLETYPE", "0" } };
		for (String[] e : extras)
			intent.putExtra(e[0], e[1]);
		ActivityController<VacronViewerPlayBack> player = Robolectric.buildActivity(VacronViewerPlayBack.class, intent).setup();
		try {
			ImageView picture = player.get().findViewById(R.id.imageView001);
			TextView time = player.get().findViewById(R.id.tvTotalTime);
			// The label is in HH:MM:SS form, so a string comparison orders the times correctly.
			assertTrue(time.getText() + " " + server.getRequests(), AppRun.idleUntil(12000, () -> AppRun.shownWidth(picture) > 0
					&& time.getText().toString().compareTo("08:00:01") >= 0));
			// The first four logged requests must come in exactly this order, ending with the
			// playback request for 3G-0002 channel 1.
			assertEquals(Arrays.asList("3GAP 211", "3GAP 210", "3GAP 134", "3GTX playback 3G-0002 ch 1"),
					server.getRequests().subList(0, 4));
			AppRun.picture(player.get(), "playback-3g");
		} finally {
			// tearDown does not stop the player, so it is destroyed here even when an assertion
			// fails.
			player.pause().stop().destroy();
		}
	}
}
