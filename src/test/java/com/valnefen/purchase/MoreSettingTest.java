/*
 * Robolectric tests of the more-settings screen and the local web page it opens. Each test reaches
 * the screen through the home screen and the user centre without logging in. It then taps one
 * entry and checks the started activity or intent, a toast, the clipboard, the files on disk or
 * the web view. The update test raises the test server's latest version between two taps. The
 * offline test swaps the shadowed network state before and between retries. In both, the order of
 * steps is what the assertions depend on.
 */
package com.valnefen.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.valnefen.purchase.activity.AboutActivity;
import com.valnefen.purchase.activity.HelpCenterActivity;
import com.valnefen.purchase.activity.LocalWebActivity;
import com.valnefen.purchase.activity.MainActivity2;
import com.valnefen.purchase.activity.MoreSettingActivity;
import com.valnefen.purchase.activity.UpdateActivity;
import com.valnefen.purchase.activity.UserCenterActivity;
import com.valnefen.purchase.bean.SystemMessageDetails;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** "More settings" of the user centre, and the in-app web page. */
public class MoreSettingTest extends AppHarness {

	/** Home screen, user tile, "more settings": open without login. */
	private static MoreSettingActivity moreSettings() {
		MainActivity2 home = launch(MainActivity2.class);
		// Each hop clicks and then takes the started screen with next, so a broken link in the
		// chain fails here, before the test's own checks.
		click(home, R.id.new_main_user);
		click(next(UserCenterActivity.class), R.id.usercenter_more);
		return next(MoreSettingActivity.class);
	}

	@Test
	public void helpListsItsEntriesAndOpensOneAtATime() {
		click(moreSettings(), R.id.more_setting_help);
		HelpCenterActivity help = next(HelpCenterActivity.class);
		ListView list = (ListView) help.findViewById(R.id.help_center_list);
		// The help list holds 14 entries, and an entry's content shows only after its row is
		// tapped.
		assertEquals(14, list.getAdapter().getCount());
		String first = ((SystemMessageDetails) list.getAdapter().getItem(0)).getContent();
		String third = ((SystemMessageDetails) list.getAdapter().getItem(2)).getContent();
		// texts covers only what is shown, so the first entry's content must be absent before any
		// tap.
		assertFalse(texts(help).contains(first));

		// performItemClick gets the row view, its position and an id equal to the position. settle
		// lets the expanded row lay out.
		list.performItemClick(list.getChildAt(0), 0, 0);
		settle();
		assertTrue(texts(help).contains(first));
		list.performItemClick(list.getChildAt(2), 2, 2);
		settle();
		assertTrue(texts(help).contains(third));
		// Opening the third entry collapses the first, so only one entry's content shows at a
		// time.
		assertFalse(texts(help).contains(first));
	}

	@Test
	public void aboutShowsTheVersionAndALongPressCopies() {
		click(moreSettings(), R.id.more_setting_about);
		AboutActivity about = next(AboutActivity.class);
		// The label joins a fixed prefix with the version name 1.0.
		assertEquals("当前版本：1.0", text(about, R.id.tvVersion));
		// performLongClick returns true only when a long-click listener consumed the event.
		assertTrue(about.findViewById(R.id.textview8).performLongClick());
		ClipboardManager clip = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is the service QQ string resource, and a confirmation toast follows.
		assertEquals(about.getString(R.string.about_service_qq), clip.getText().toString());
		assertEquals(about.getString(R.string.about_copy_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void licenceOpensInTheWebPageAndCallUsOpensTheDialer() throws Exception {
		MoreSettingActivity more = moreSettings();
		click(more, R.id.more_setting_license);
		LocalWebActivity page = next(LocalWebActivity.class);
		assertEquals("file:///android_asset/protocolfb.html",
				shadowOf((WebView) page.findViewById(R.id.local_web_content)).getLastLoadedUrl());
		// The asset is read directly to confirm the file exists and holds the user agreement.
		try (InputStream licence = page.getAssets().open("protocolfb.html")) {
			assertTrue(new String(licence.readAllBytes(), StandardCharsets.UTF_8).contains("用户协议"));
		}

		click(more, R.id.more_setting_contact_us);
		Intent dial = nextIntent();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL only fills the number into the dialer and does not place the call.
		assertEquals(Uri.parse("tel:00000000000"), dial.getData());
	}

	@Test
	public void checkForUpdateOpensTheUpdateWhoseLinkGoesToTheDownload() throws Exception {
		MoreSettingActivity more = moreSettings();
		click(more, R.id.more_setting_check_update);
		// With the server's default version the app is current: no activity starts and a toast
		// says so.
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals(more.getString(R.string.more_setting_check_update_current_is_newest),
				ShadowToast.getTextOfLatestToast());

		// Raising the server's latest version to 2 makes the next check open the update screen.
		SERVER.setLatestVersion(2);
		click(more, R.id.more_setting_check_update);
		UpdateActivity update = next(UpdateActivity.class);
		assertFalse(update.isFinishing());
		assertTrue(text(update, R.id.tvInfo).length() > 0);
		click(update, R.id.tv_update_ok);
		Intent download = nextIntent();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The download link is opened over HTTP, so it must point at a server that answers 200.
		HttpURLConnection link = (HttpURLConnection) new URL(download.getDataString()).openConnection();
		assertEquals(200, link.getResponseCode());
		// Confirming the update also closes the update screen.
		assertTrue(update.isFinishing());
	}

	@Test
	public void clearCacheEmptiesTheCacheFolder() throws Exception {
		MoreSettingActivity more = moreSettings();
		// The nested folder sits under the image loader's cache directory, which clear cache
		// empties.
		File dir = new File(StorageUtils.getCacheDirectory(more), "some/deep");
		dir.mkdirs();
		File file = new File(dir, "cached.bin");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] { 1, 2, 3 });
		}
		click(more, R.id.more_setting_clear_cache);
		assertFalse(file.exists());
		// The folder must be gone as well as the file, so clearing removes directories, not only
		// files.
		assertFalse(dir.exists());
		assertEquals(more.getString(R.string.more_setting_clear_cache_complete), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Returns the first visible child of the load view, or null if none is visible. The load view
	 * shows one page at a time.
	 */
	private static View shownPage(ViewGroup load) {
		for (int i = 0; i < load.getChildCount(); i++) {
			if (load.getChildAt(i).getVisibility() == View.VISIBLE) {
				return load.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void webPageOpenedOfflineShowsTheErrorAndItsRetryLoadsOnceOnline() {
		MoreSettingActivity more = moreSettings();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is saved so the test can restore it before the second retry.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the device look offline to code that asks
		// ConnectivityManager.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(more, R.id.more_setting_license);
		LocalWebActivity page = next(LocalWebActivity.class);
		WebView web = (WebView) page.findViewById(R.id.local_web_content);
		ViewGroup load = (ViewGroup) page.findViewById(R.id.local_web_load);
		assertEquals(View.VISIBLE, load.getVisibility());
		// Offline, the page shows the load view and never loads the URL.
		assertNull(shadowOf(web).getLastLoadedUrl());

		// The retry is a tap on the error page, the one page of the load view that shows.
		click(shownPage(load));
		assertEquals(View.VISIBLE, load.getVisibility());
		// A retry while still offline leaves the load view up and still loads nothing.
		assertNull(shadowOf(web).getLastLoadedUrl());

		shadowOf(cm).setActiveNetworkInfo(online);
		click(shownPage(load));
		// Once online, the retry hides the load view and loads the licence asset.
		assertEquals(View.GONE, load.getVisibility());
		assertEquals("file:///android_asset/protocolfb.html", shadowOf(web).getLastLoadedUrl());
	}
}
