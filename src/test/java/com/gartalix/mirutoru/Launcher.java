package com.gartalix.mirutoru;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
			ActivityController<Activity> tab = AppRun.startCurrentTab(app.get().getTabHost());
			AppRun.idleUntil(2000, () -> false);
			System.out.println("Picture: " + AppRun.picture(tab.get(), "start").getAbsolutePath());
			List<String> texts = new ArrayList<String>();
			AppRun.texts(app.get().getWindow().getDecorView(), texts);
			AppRun.texts(tab.get().getWindow().getDecorView(), texts);
			System.out.println("Texts: " + texts);
		} finally {
			cloud.stop();
		}
	}
}
