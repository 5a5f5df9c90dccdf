package com.gartalix.mirutoru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellTest {
	@Test
	public void startShowsFourTabsAndTheLiveScreen() throws Exception {
		ActivityController<VacronViewerActivity> app = AppRun.start();
		TabHost tabs = app.get().getTabHost();
		ShadowTabHost host = (ShadowTabHost) Shadow.extract(tabs);
		for (String tag : new String[] {"live", "device_list", "records", "playback"}) {
			assertNotNull(tag, host.getSpecByTag(tag));
		}
		ActivityController<Activity> live = AppRun.startCurrentTab(tabs);
		assertNotNull(live.get());
		AppRun.picture(live.get(), "live");
	}
}
