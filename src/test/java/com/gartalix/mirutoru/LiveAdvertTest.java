/*
 * Covers the live view's advert banner, which is filled from the cloud server's version reply.
 * Each test runs against a CloudServer on port 80 that holds two adverts and is started before the
 * test and stopped after it. startWithLiveTab registers the live tab before the host starts, and
 * shownAdvert waits for the banner and the bitmap of its first page. The second test loads both
 * pages, stops the server and starts fresh screens. Whatever those screens show must therefore
 * come from what the first run saved.
 */
package com.gartalix.mirutoru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTabHost;

import standin.CloudServer;

/** J18: the advert banner of the live view, from the version check reply of the cloud server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveAdvertTest {
	private CloudServer cloud;

	@Before
	public void startCloud() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);	// a phone with its storage
		cloud = new CloudServer(80);
		// Adverts are added in order, so banner index 0 is the sale advert that the click checks
		// expect.
		cloud.addAdvert("sale", "http://shop.example/sale", 5, 3);
		cloud.addAdvert("news", "http://news.example/today", 8, 3);
		cloud.start();
	}

	@After
	public void stopCloud() {
		cloud.stop();
	}

	/**
	 * Starts the app with its live tab started as the tab host does it (during the host's start,
	 * recorded in its LocalActivityManager), so the version reply finds the tab.
	 */
	private static VacronViewerLive startWithLiveTab() throws Exception {
		AppRun.giveAccelerometer();
		// Only create runs here, so the tab host exists but the host has not started yet.
		ActivityController<VacronViewerActivity> app = Robolectric.buildActivity(VacronViewerActivity.class).create();
		ShadowTabHost host = (ShadowTabHost) Shadow.extract(app.get().getTabHost());
		// The live activity is built from the intent of the host's current tab, the same intent
		// the host would start it with.
		ActivityController<VacronViewerLive> live = Robolectric.buildActivity(VacronViewerLive.class,
				shadowOf(host.getCurrentTabSpec()).getContentAsIntent()).create();
		AppRun.hostTab(app.get(), "live", live.get());
		// Order matters: the tab is resumed and visible before the host starts. Swapping these two
		// lines would start the host while its tab is only created.
		live.start().postCreate(null).resume().visible();
		app.start().postCreate(null).resume().visible();
		return live.get();
	}

	/** The banner page showing the advert of this index, once its picture is there. */
	private static ImageView page(ViewPager pager, int index) {
		// Pages are matched by tag because a child's position in a ViewPager need not be its page
		// index. A page counts only once its drawable is a BitmapDrawable, so a placeholder image
		// is skipped.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View v = pager.getChildAt(i);
			if (v instanceof ImageView && Integer.valueOf(index).equals(v.getTag())
					&& ((ImageView) v).getDrawable() instanceof BitmapDrawable)
				return (ImageView) v;
		}
		// Null means no page with that tag has its bitmap yet, and callers poll on it.
		return null;
	}

	private static ImageView shownAdvert(VacronViewerLive live) {
		View banner = live.findViewById(R.id.layoutADRow);
		ViewPager pager = live.findViewById(R.id.viewpager);
		// Both conditions must hold within 5000 ms. On timeout the assertion below reports a
		// hidden banner, or the caller's null check reports a missing picture.
		AppRun.idleUntil(5000, () -> banner.getVisibility() == View.VISIBLE && page(pager, 0) != null);
		assertEquals(View.VISIBLE, banner.getVisibility());
		return page(pager, 0);
	}

	@Test
	public void bannerShowsTheServersAdvertsAndATapOpensTheLink() throws Exception {
		VacronViewerLive live = startWithLiveTab();
		ImageView sale = shownAdvert(live);
		assertNotNull("no advert picture in the banner", sale);
		assertEquals(480, ((BitmapDrawable) sale.getDrawable()).getBitmap().getWidth());
		AppRun.picture(live, "live-advert");

		// Robolectric records the started intent on the application instead of opening anything,
		// and getNextStartedActivity takes it from that queue.
		sale.performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://shop.example/sale", open.getDataString());
	}

	@Test
	public void withoutTheServerTheBannerShowsTheSavedAdverts() throws Exception {
		VacronViewerLive first = startWithLiveTab();
		ViewPager pager = first.findViewById(R.id.viewpager);
		// Both pages must be loaded before the server stops, or the second start would have
		// nothing saved to fall back on.
		assertTrue(AppRun.idleUntil(5000, () -> page(pager, 0) != null && page(pager, 1) != null));	// fetched and saved
		cloud.stop();

		// A fresh host and tab are started with the server stopped, while the first activities are
		// left in place.
		VacronViewerLive second = startWithLiveTab();
		ImageView sale = shownAdvert(second);
		assertNotNull("saved adverts not shown", sale);
		sale.performClick();
		assertEquals("http://shop.example/sale", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}
}
