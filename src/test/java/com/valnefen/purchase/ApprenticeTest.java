/*
 * Drives the apprentice features as a logged-in user against the server replacement's seed data.
 * Each test first opens the apprentice screen through openApprentices. Some tests then follow
 * links from it to the rule pages, the invite share, the QR-code screen or the two apprentice
 * lists, and check what each one shows or sends. Library internals are reached where no
 * user-facing hook exists: the pull-to-refresh listener is read by reflection, and the QR image is
 * decoded with zxing.
 */
package com.valnefen.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.controller.LocalSocialService;
import com.umeng.socialize.controller.UMServiceFactory;
import com.valnefen.purchase.activity.ApprenticeActivity;
import com.valnefen.purchase.activity.LocalWebActivity;
import com.valnefen.purchase.activity.MainActivity2;
import com.valnefen.purchase.activity.MyApprenticeListActivity;
import com.valnefen.purchase.activity.QRCodeActivity;
import com.valnefen.purchase.activity.UserHomeActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Apprentices: the stats screen and its rule pages, inviting friends, the two apprentice lists. */
public class ApprenticeTest extends AppHarness {

	/** Logs in as the seed user 10001 (master of 10002 and 10003, grand-master of 10004) and opens the apprentice screen. */
	private static ApprenticeActivity openApprentices() {
		// Logging in first makes the home tile open the apprentice screen; without a session the
		// same tile opens the login screen instead.
		login(SEED_PHONE, SEED_PASSWORD);
		click(launch(MainActivity2.class), R.id.new_main_apprentice);
		return next(ApprenticeActivity.class);
	}

	/**
	 * Read from Robolectric's WebView shadow, so the test checks which URL the web screen asked
	 * for.
	 */
	private static String loadedUrl(LocalWebActivity web) {
		return shadowOf((WebView) web.findViewById(R.id.local_web_content)).getLastLoadedUrl();
	}

	/** The listener the list registered, which the library calls on a pull. */
	private static PullToRefreshBase.OnRefreshListener2 pullListener(PullToRefreshListView list) throws Exception {
		// The field is private, so reflection is the only way to get the listener; the tests then
		// call it directly, as the library would on a pull gesture.
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		return (PullToRefreshBase.OnRefreshListener2) field.get(list);
	}

	/** The texts of the list's rows (name, active days, income per row). */
	private static List<String> rows(MyApprenticeListActivity screen) {
		List<String> texts = texts(screen);
		// The first row starts one text before the first "贡献C币", with its income number. For the
		// texts …, "38", "贡献C币", "阿杰", … the sublist starts at "38". If no row is shown, indexOf
		// gives -1, and subList throws.
		return texts.subList(texts.indexOf("贡献C币") - 1, texts.size());
	}

	@Test
	public void screenShowsBothLevelsTheirRatesAndIncomeAndOpensTheRules() {
		ApprenticeActivity screen = openApprentices();
		assertEquals("2人", text(screen, R.id.apprentice_info_one_count));
		assertEquals("1人", text(screen, R.id.apprentice_info_two_count)); // 10004 only here
		assertEquals("10\t\t%", text(screen, R.id.apprentice_info_one_income_percent));
		assertEquals("5\t\t%", text(screen, R.id.apprentice_info_two_income_percent));
		assertTrue(texts(screen).contains("54C币")); // commission from 10002 (38) and 10003 (16)

		click(screen, R.id.apprentice_notice);
		assertEquals("http://rebate.example/how_to_get_apprentice.html", loadedUrl(next(LocalWebActivity.class)));
		click(screen, R.id.apprentice_notice_why);
		assertEquals("http://rebate.example/why_to_get_apprentice.html", loadedUrl(next(LocalWebActivity.class)));
	}

	@Test
	public void inviteSharesTheLinkAndTheQrCodeCarriesItAndCopiesIt() throws Exception {
		ApprenticeActivity screen = openApprentices();
		LocalSocialService umeng = (LocalSocialService) UMServiceFactory.getUMSocialService("com.valnefen.purchase");
		// The share count is taken before the click, so the assertion counts only the new share,
		// and get(shared) is the share this click posted.
		int shared = umeng.getPostedShares().size();
		click(screen, R.id.xheadview_right_layout);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.share_menu_weixin_friends));
		assertEquals(shared + 1, umeng.getPostedShares().size());
		assertEquals("http://rebate.example/share?uid=10001", umeng.getPostedShares().get(shared).getTargetUrl());

		click(screen, R.id.apprentice_qrcode_button);
		QRCodeActivity qr = next(QRCodeActivity.class);
		// The QR link is built on the server replacement's base URL, unlike the fixed host of the
		// shared link.
		String link = SERVER.baseUrl() + "page?id=invite&uid=10001";
		assertEquals("我的邀请码：10001", text(qr, R.id.qrcode_my_share_code));
		assertEquals(link, text(qr, R.id.qrcode_link));
		Bitmap image = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcode_content_image)).getDrawable()).getBitmap();
		// Copies the bitmap into ARGB ints row by row, the form RGBLuminanceSource takes.
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
		// The image is a generated code, not a photo: read its modules directly.
		assertEquals(link, new QRCodeReader().decode(scanned,
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());

		// Clicking the link text puts it on the clipboard and shows a toast.
		click(qr, R.id.qrcode_link);
		ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listsShowEachLevelAndPullAndOpenProfiles() throws Exception {
		ApprenticeActivity screen = openApprentices();
		click(screen, R.id.apprentice_new_one);
		MyApprenticeListActivity first = next(MyApprenticeListActivity.class);
		List<String> apprentices = Arrays.asList("38", "贡献C币", "阿杰", "活跃61天", "16", "贡献C币", "糖糖", "活跃46天");
		assertEquals(apprentices, rows(first));

		PullToRefreshListView list = (PullToRefreshListView) first.findViewById(R.id.my_apprentice_list);
		pullListener(list).onPullUpToRefresh(list); // a short first page was the last
		assertEquals("已经全部加载完毕", ShadowToast.getTextOfLatestToast());
		// After settle, the reload request has been answered. Comparing with the same rows would
		// fail if a refresh appended to the list instead of replacing it.
		pullListener(list).onPullDownToRefresh(list);
		settle();
		assertEquals(apprentices, rows(first));

		ListView rows = list.getRefreshableView();
		// Only rows currently laid out are children of the ListView. If none is named 糖糖, nothing
		// is clicked and nextIntent fails with "no activity was started".
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.apprentice_list_name);
			if (name != null && name.getText().toString().equals("糖糖")) {
				click(rows.getChildAt(i).findViewById(R.id.apprentice_list_avatar));
			}
		}
		// The avatar opens that user's profile, keyed by the user id 10003 in the "userId" extra.
		Intent profile = nextIntent();
		assertEquals(UserHomeActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("10003", profile.getStringExtra("userId"));

		// The second level lists only 10004, who has contributed 0.
		click(screen, R.id.apprentice_new_two);
		assertEquals(Arrays.asList("0", "贡献C币", "老王", "活跃31天"), rows(next(MyApprenticeListActivity.class)));
	}
}
