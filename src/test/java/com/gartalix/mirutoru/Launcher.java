/*
 * Runs the app once inside Robolectric against a CloudServer on port 80 and prints what it shows
 * instead of asserting anything. It launches the host activity and then the activity of its
 * current tab. It waits for the server version file to appear and idles another half second. It
 * then prints the four tab labels, the app and server versions with whether an alert dialog came
 * up, the TUTK flag, the path of a saved picture and every text under both windows. The server is
 * stopped in a finally block, so it stops even when a step throws.
 */
package com.gartalix.mirutoru;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.gartalix.mirutoru.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.CloudServer;

/**
 * The start (README): starts the stand-in cloud server, launches VacronViewerActivity in its host
 * (Robolectric) and the current tab's activity, writes target/start.png and prints the texts shown.
 * Not part of the test run; run it with -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher {
	@Test
	public void start() throws Exception {
		CloudServer cloud = new CloudServer(80);
		cloud.start();
		try {
			ActivityController<VacronViewerActivity> app = AppRun.start();
			// The tab's activity comes from the host's current tab, and its window is the one
			// pictured and read below.
			ActivityController<Activity> tab = AppRun.startCurrentTab(app.get().getTabHost());
			File serverVersion = new File(app.get().getFilesDir(), "ServerVersionNum");
			// The app writes ServerVersionNum in its files directory once the version check is
			// answered. The boolean idleUntil returns is ignored, so a silent server still lets
			// the report print after 5000 ms.
			AppRun.idleUntil(5000, () -> serverVersion.exists());
			// A condition that is never true makes idleUntil idle the full 500 ms, giving a dialog
			// raised by the version reply time to appear.
			AppRun.idleUntil(500, () -> false);
			List<String> tabs = new ArrayList<String>();
			// Labels are read through the tab host's shadow by tag, in the order live, device
			// list, records, playback. These tags must match the ones the host registered.
			for (String tag : new String[] { "live", "device_list", "records", "playback" })
				tabs.add(shadowOf(((ShadowTabHost) Shadow.extract(app.get().getTabHost())).getSpecByTag(tag)).getIndicatorLabel());
			System.out.println("Tabs: " + tabs);
			// Any alert dialog Robolectric recorded is reported as the outdated-version block, so
			// an unrelated dialog would be misreported here.
			System.out.println("Version check: app " + app.get().getPackageManager().getPackageInfo(app.get().getPackageName(), 0).versionName
					+ ", server " + Util.ReadStringFromFile("ServerVersionNum")
					+ (ShadowAlertDialog.getLatestAlertDialog() != null ? ": outdated, blocking dialog shown" : ": up to date")
					+ "; TUTK initialised: " + Util.getTUTK_Initialize());
			System.out.println("Picture: " + AppRun.picture(tab.get(), "start").getAbsolutePath());
			List<String> texts = new ArrayList<String>();
			// Texts from both windows go into one list, the host's first and then the tab's.
			AppRun.texts(app.get().getWindow().getDecorView(), texts);
			AppRun.texts(tab.get().getWindow().getDecorView(), texts);
			System.out.println("Texts: " + texts);
		} finally {
			cloud.stop();
		}
	}
}
