/*
 * Checks the user centre and the account settings behind it against the fake server. Most tests
 * log in, go from home to the user centre to account settings, act there, and then check toasts
 * and what RebatePreferencesUtils has stored. Several log out and in again to show that the server
 * kept the change. The picture tests answer the camera, gallery and crop intents by hand with
 * files written here, in the order the app starts them. The customer-service tests count MCClient
 * conversations before and after a tap.
 */
package com.valnefen.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.mechat.mechatlibrary.MCClient;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valnefen.purchase.activity.AccountSettingActivity;
import com.valnefen.purchase.activity.BindThirdAccountActivity;
import com.valnefen.purchase.activity.LocalWebActivity;
import com.valnefen.purchase.activity.LoginActivity;
import com.valnefen.purchase.activity.MainActivity2;
import com.valnefen.purchase.activity.MessageSettingActivity;
import com.valnefen.purchase.activity.ModifyNicknameActivity;
import com.valnefen.purchase.activity.MoreSettingActivity;
import com.valnefen.purchase.activity.UserCenterActivity;
import com.valnefen.purchase.utils.RebatePreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user centre and the account settings behind it. */
public class UserCenterTest extends AppHarness {

	/**
	 * Most tests use this account; the refusal test also uses 13800000003 as a second user.
	 */
	private static final String PHONE = "13800000002";

	/** The home screen's user tile. */
	private static UserCenterActivity userCenter() {
		MainActivity2 home = launch(MainActivity2.class);
		click(home, R.id.new_main_user);
		return next(UserCenterActivity.class);
	}

	/** Logs in and opens the account settings from the user centre. */
	private static AccountSettingActivity accountSettings(String phone) {
		login(phone, SEED_PASSWORD);
		// Clears whatever activities the login started, so the queue holds only what the taps
		// below start.
		shadowOf(app()).clearNextStartedActivities();
		click(userCenter(), R.id.usercenter_account_settings);
		return next(AccountSettingActivity.class);
	}

	private static RebatePreferencesUtils prefs() {
		return new RebatePreferencesUtils(app());
	}

	/** Writes a small solid picture, as the camera or the album's owner would. */
	private static void writeImage(File file, int color) throws IOException {
		// The picture is 40 by 30, filled with one colour and saved as a JPEG at quality 90.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Answers a crop request as the system's crop screen would: the picture at the asked size, inline. */
	private static Intent cropResult(Intent crop) {
		// The crop request's data Uri points to the picture to crop, and outputX and outputY give
		// the size it asked for.
		Bitmap source = BitmapFactory.decodeFile(crop.getData().getPath());
		// The scaled bitmap goes under the "data" extra, the way an inline crop result carries it.
		return new Intent().putExtra("data", Bitmap.createScaledBitmap(source,
				crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), true));
	}

	/** Waits until the image view shows a loaded picture whose centre is red. */
	private static void waitUntilShowsRed(ImageView view) {
		waitUntil(() -> {
			// Anything other than a loaded bitmap, including no drawable at all, counts as not
			// shown yet.
			if (!(view.getDrawable() instanceof BitmapDrawable)) {
				return false;
			}
			Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
			// Only the centre pixel is sampled, so rounded corners do not matter. The bounds allow
			// for JPEG drift: a pure red saved at quality 90 still reads red above 200 with green
			// and blue below 60.
			int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
			return Color.red(p) > 200 && Color.green(p) < 60 && Color.blue(p) < 60;
		});
	}

	@Test
	public void cameraPictureIsCroppedUploadedAndShown() throws Exception {
		AccountSettingActivity settings = accountSettings(PHONE);
		click(settings, R.id.account_setting_user_icon);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.layout_takephoto));

		Intent camera = nextIntent();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Red lets the later pixel check tell the new avatar apart from any earlier one.
		writeImage(new File(shot.getPath()), Color.RED);
		shadowOf(settings).receiveResult(camera, Activity.RESULT_OK, null);

		Intent crop = nextIntent();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop is asked to work on the camera's own output file.
		assertEquals(shot, crop.getData());
		shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, cropResult(crop));
		settle();

		assertEquals(settings.getString(R.string.modify_user_icon_success), ShadowToast.getTextOfLatestToast());
		String avatar = prefs().getAvatar();
		// The stored avatar is an address on the fake server, so it can be downloaded below.
		assertTrue(avatar, avatar.startsWith(SERVER.baseUrl()));
		try (InputStream in = new URL(avatar).openStream()) {
			// The uploaded picture is 150 pixels wide; cropResult scaled it to the outputX the app
			// asked for, so 150 is that requested width.
			assertEquals(150, BitmapFactory.decodeStream(in).getWidth());
		}
		ImageView settingsIcon = (ImageView) settings.findViewById(R.id.account_setting_user_icon)
				.findViewById(R.id.setting_view_right_image);
		// The settings draw it round, the user centre as it is.
		waitUntil(() -> settingsIcon.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		waitUntilShowsRed((ImageView) userCenter().findViewById(R.id.usercenter_info_icon));
	}

	@Test
	public void albumPictureGoesToCropAndACancelledCropChangesNothing() throws Exception {
		AccountSettingActivity settings = accountSettings(PHONE);
		// The avatar is noted before the change so it can be compared once the crop is cancelled.
		String before = prefs().getAvatar();
		click(settings, R.id.account_setting_user_icon);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.layout_nativeimage));

		Intent pick = nextIntent();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picked = new File(settings.getCacheDir(), "album/picked.jpg");
		writeImage(picked, Color.RED);
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		Intent crop = nextIntent();
		assertEquals(Uri.fromFile(picked), crop.getData());
		// A cancelled crop returns with no data.
		shadowOf(settings).receiveResult(crop, Activity.RESULT_CANCELED, null);
		settle();
		assertEquals(before, prefs().getAvatar());
	}

	@Test
	public void nicknameIsSavedUnlessEmptyOrUnchanged() {
		AccountSettingActivity settings = accountSettings(PHONE);
		click(settings, R.id.account_setting_user_nick_name);
		ModifyNicknameActivity screen = next(ModifyNicknameActivity.class);
		EditText input = (EditText) screen.findViewById(R.id.modify_nickname_input);
		// The form opens filled with the user's current nickname.
		assertEquals("阿杰", input.getText().toString());

		// Saving unchanged text gives the no-change toast and an empty field gives the empty
		// toast; in both cases the screen stays open.
		click(screen, R.id.modify_nickname_save_button);
		assertEquals(screen.getString(R.string.modify_nickname_no_change), ShadowToast.getTextOfLatestToast());
		input.setText("");
		click(screen, R.id.modify_nickname_save_button);
		assertEquals(screen.getString(R.string.modify_nickname_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		input.setText("杰哥");
		click(screen, R.id.modify_nickname_save_button);
		assertEquals(screen.getString(R.string.modify_nickname_success), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		// The user centre opened afterwards shows the new name straight away.
		assertEquals("杰哥", text(userCenter(), R.id.usercenter_info_name));
		// The server keeps it: the next login loads the new name.
		prefs().loginOut();
		login(PHONE, SEED_PASSWORD);
		assertEquals("杰哥", prefs().getName());
	}

	private static BindThirdAccountActivity bindScreen(String phone) {
		click(accountSettings(phone), R.id.account_setting_bind_third_accounts);
		return next(BindThirdAccountActivity.class);
	}

	@Test
	public void qqAndWechatAreBoundAndUnbound() {
		BindThirdAccountActivity bind = bindScreen(PHONE);
		// Each tap toggles the binding: a bound button reads unbind, and an unbound one reads
		// bind.
		click(bind, R.id.bind_third_account_qq_button);
		assertEquals(bind.getString(R.string.bind_third_accounts_success), ShadowToast.getTextOfLatestToast());
		assertEquals(bind.getString(R.string.bind_third_account_unbind), text(bind, R.id.bind_third_account_qq_button));
		click(bind, R.id.bind_third_account_weixin_button);
		assertEquals(bind.getString(R.string.bind_third_account_unbind), text(bind, R.id.bind_third_account_weixin_button));

		click(bind, R.id.bind_third_account_qq_button);
		assertEquals(bind.getString(R.string.unbind_third_accounts_success), ShadowToast.getTextOfLatestToast());
		assertEquals(bind.getString(R.string.bind_third_account_bind), text(bind, R.id.bind_third_account_qq_button));

		// The server keeps the bindings: a new login loads them.
		prefs().loginOut();
		login(PHONE, SEED_PASSWORD);
		// Only QQ was unbound, so WeChat stays bound after the new login.
		assertFalse(prefs().isBindQQ());
		assertTrue(prefs().isBindWechat());
	}

	@Test
	public void anIdentityBoundToAnotherUserIsRefused() {
		// Another user binds QQ first, so the same identity is then refused for PHONE.
		click(bindScreen("13800000003"), R.id.bind_third_account_qq_button);
		BindThirdAccountActivity bind = bindScreen(PHONE);
		click(bind, R.id.bind_third_account_qq_button);
		assertEquals("该账号已绑定其他用户", ShadowToast.getTextOfLatestToast());
		assertEquals(bind.getString(R.string.bind_third_account_bind), text(bind, R.id.bind_third_account_qq_button));
		assertFalse(prefs().isBindQQ());
	}

	@Test
	public void notificationSwitchesAreStoredUnderTheirKeysAndShownAgain() {
		AccountSettingActivity settings = accountSettings(PHONE);
		click(settings, R.id.account_setting_message_setting);
		MessageSettingActivity screen = next(MessageSettingActivity.class);
		toggle(screen, R.id.message_setting_comment);
		toggle(screen, R.id.message_setting_praise);
		// The keys are checked exactly as stored; only the praise key ends in _key.
		assertFalse(prefs().readBoolean("message_comment"));
		assertFalse(prefs().readBoolean("message_praise_key"));
		// A switch that was not touched keeps its stored value of on.
		assertTrue(prefs().readBoolean("message_attention"));

		// Reopening builds a new screen whose switches are read back from storage.
		click(settings, R.id.account_setting_message_setting);
		MessageSettingActivity again = next(MessageSettingActivity.class);
		assertFalse(switchShown(again, R.id.message_setting_comment));
		assertTrue(switchShown(again, R.id.message_setting_attention));
		toggle(again, R.id.message_setting_comment);
		assertTrue(switchShown(again, R.id.message_setting_comment));
		assertTrue(prefs().readBoolean("message_comment"));
	}

	/** Taps a switch and lets its thumb's animation run out. */
	private static void toggle(Activity screen, int id) {
		click(screen.findViewById(id).findViewById(R.id.switch_image_layout));
		// One second of simulated time lets the thumb's animation finish before the next check.
		advance(Duration.ofSeconds(1));
	}

	private static boolean switchShown(Activity screen, int id) {
		// The background's selected state is what shows the switch as on.
		return screen.findViewById(id).findViewById(R.id.switch_image_background).isSelected();
	}

	@Test
	public void levelAndRatesShowAndTheLevelPageOpens() {
		AccountSettingActivity settings = accountSettings(PHONE);
		// The seed user's lifetime total is under the first threshold: level 1, rates 0.5 and 0.
		assertEquals("普通用户", text(settings, R.id.account_setting_user_level_text));
		assertEquals("50%" + settings.getString(R.string.account_setting_shopping_percent),
				text(settings, R.id.account_setting_shopping_income_percent));
		assertEquals("0%" + settings.getString(R.string.account_setting_task_percent),
				text(settings, R.id.account_setting_task_income_percent));
		// The level row opens a local web page at a fixed address.
		click(settings, R.id.account_setting_user_level_layout);
		LocalWebActivity page = next(LocalWebActivity.class);
		assertEquals("http://rebate.example/net/grade",
				shadowOf((WebView) page.findViewById(R.id.local_web_content)).getLastLoadedUrl());
	}

	@Test
	public void logoutAsksFirstThenClearsTheSession() {
		AccountSettingActivity settings = accountSettings(PHONE);
		click(settings, R.id.account_setting_log_out);
		Dialog tip = ShadowDialog.getLatestDialog();
		// Cancelling only closes the dialog and leaves the user logged in.
		click(tip.findViewById(com.ellalor.R.id.xtipdialog_cancel));
		assertFalse(tip.isShowing());
		assertTrue(prefs().isLogin());

		click(settings, R.id.account_setting_log_out);
		// The same dialog instance is shown again.
		assertTrue(tip.isShowing());
		click(tip.findViewById(com.ellalor.R.id.xtipdialog_ok));
		assertTrue(settings.isFinishing());
		assertFalse(prefs().isLogin());
		// The token and uid are cleared to empty strings, not to null.
		assertEquals("", prefs().getAccessToken());
		assertEquals("", prefs().getUid());

		UserCenterActivity center = userCenter();
		// Logged out, the user centre shows the login prompt in place of a name.
		assertEquals(center.getString(R.string.user_center_login_state), text(center, R.id.usercenter_info_name));
		click(center, R.id.usercenter_account_settings);
		assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
	}

	@Test
	public void loggedOutTheGatedItemsAskForLoginAndMoreOpens() {
		UserCenterActivity center = userCenter();
		// The conversation count is taken before the taps, so the check below can show none of
		// them started one.
		int conversations = MCClient.getConversations().size();
		for (int id : new int[] { R.id.usercenter_info_layout, R.id.usercenter_shopping_orders,
				R.id.usercenter_my_tasks, R.id.usercenter_account_settings, R.id.usercenter_feedback }) {
			click(center, id);
			// Each gated item asks for login, and this one also consumes its intent so the next
			// check sees only the following tap.
			assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
		}
		// None of the gated taps opened customer service.
		assertEquals(conversations, MCClient.getConversations().size());
		click(center, R.id.usercenter_more);
		assertEquals(MoreSettingActivity.class.getName(), nextIntent().getComponent().getClassName());
	}

	@Test
	public void customerServiceGetsTheUsersIdAndName() {
		login(PHONE, SEED_PASSWORD);
		shadowOf(app()).clearNextStartedActivities();
		UserCenterActivity center = userCenter();
		int conversations = MCClient.getConversations().size();
		click(center, R.id.usercenter_feedback);
		// Feedback adds exactly one conversation that carries the user's id, nickname and phone.
		assertEquals(conversations + 1, MCClient.getConversations().size());
		Map<String, String> user = MCClient.getConversations().get(conversations);
		assertEquals("10002", user.get("appUserId"));
		assertEquals("阿杰", user.get("appNickName"));
		assertEquals(PHONE, user.get("tel"));
		// Feedback starts no activity of its own.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
