/*
 * Drives the app's start-up under Robolectric: each test launches an activity, then checks the
 * intent it asks to start next and the screen that intent opens. The second test depends on the
 * first launch within that same test, so the intro's begin button must be tapped before the second
 * splash runs. The update tests set the fake server's latest version and compare the result with
 * the installed version.
 */
package com.valnefen.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.valnefen.purchase.activity.AppStartActivity;
import com.valnefen.purchase.activity.MainActivity2;
import com.valnefen.purchase.activity.StartupActivity;
import com.valnefen.purchase.activity.UpdateActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The start: splash, the intro on a first launch, the home screen and its update check. */
public class StartTest extends AppHarness {

	/** Starts the launcher activity and lets the splash's timer run out. */
	private static void splash() {
		launch(AppStartActivity.class);
		// The splash moves on only when its timer fires, so the simulated clock is moved past that
		// timer rather than waiting in real time.
		advance(Duration.ofSeconds(5));
	}

	@Test
	public void firstLaunchShowsIntroWhoseBeginButtonLeadsHome() {
		splash();
		StartupActivity intro = next(StartupActivity.class);
		ViewPager pages = (ViewPager) intro.findViewById(R.id.startup_viewpager);
		assertEquals(3, pages.getAdapter().getCount());
		// Index 2 is the last of the three pages, which is where the begin button's text is shown.
		pages.setCurrentItem(2);
		settle();
		assertTrue(texts(intro).contains(intro.getString(R.string.startup_begin)));

		click(intro, R.id.startup_begin_button);
		assertTrue(intro.isFinishing());
		MainActivity2 home = next(MainActivity2.class);
		assertEquals(home.getString(R.string.new_main_unlogin), text(home, R.id.new_main_yesterday_income));
	}

	@Test
	public void laterLaunchGoesStraightHomeAndMakesNoSecondShortcut() {
		splash();
		StartupActivity intro = next(StartupActivity.class);
		((ViewPager) intro.findViewById(R.id.startup_viewpager)).setCurrentItem(2);
		click(intro, R.id.startup_begin_button);
		// This takes the home screen's intent off the queue, so the next call after the second
		// splash sees only what that second launch started.
		nextIntent();

		splash();
		next(MainActivity2.class);
		// The home-screen shortcut is made once, on the first launch.
		int shortcuts = 0;
		// Broadcasts from both launches are counted here, so a total of 1 means the second launch
		// sent no shortcut broadcast.
		for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
				shortcuts++;
			}
		}
		assertEquals(1, shortcuts);
	}

	@Test
	public void newerServerVersionOpensUpdateScreen() {
		// Version 2 is newer than the installed one, while the equal-version test leaves the
		// server at its default.
		SERVER.setLatestVersion(2);
		launch(MainActivity2.class);
		Intent update = nextIntent();
		assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
		// The version arrives as a string extra, not an int.
		assertEquals("2", update.getStringExtra("update_version"));
		launch(UpdateActivity.class, update);
	}

	@Test
	public void equalServerVersionOnlySaysCurrent() {
		launch(MainActivity2.class);
		// With no activity started there is no update screen, and only the toast reports the
		// result.
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals(app().getString(R.string.more_setting_check_update_current_is_newest),
				ShadowToast.getTextOfLatestToast());
	}
}
