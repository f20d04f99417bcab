/*
 * Drives the older account screens with Robolectric: it launches each activity, acts on its views,
 * then checks what the screen shows, the toasts it raises, the screens it starts, and the state
 * left in the stored preferences and on the server. Tests begin signed out, or sign in through the
 * login screen or the harness. Later steps read the uid, name or token stored by earlier ones, so
 * the order of steps inside each test matters. The server's SMS codes and logs fill the code
 * fields. A fresh sign-in at the end confirms that edits were stored on the server, not only on
 * the device.
 */
package com.valnefen.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.valnefen.purchase.activity.ApprenticeActivity;
import com.valnefen.purchase.activity.BindNumberActivity;
import com.valnefen.purchase.activity.BindPhoneActivity;
import com.valnefen.purchase.activity.ExchangeMoneyActivity;
import com.valnefen.purchase.activity.LoginActivity;
import com.valnefen.purchase.activity.MainPageActivity;
import com.valnefen.purchase.activity.MemberCenterActivity;
import com.valnefen.purchase.activity.MessageTypeActivity;
import com.valnefen.purchase.activity.ModifyImageActivity;
import com.valnefen.purchase.activity.MyOrderActivity1;
import com.valnefen.purchase.activity.MyTasksActivity;
import com.valnefen.purchase.activity.PaymentQueryActivity;
import com.valnefen.purchase.activity.RegisterActivity;
import com.valnefen.purchase.activity.RetrievePasswordActivity;
import com.valnefen.purchase.activity.SetANameActivity;
import com.valnefen.purchase.activity.SetAPasswordActivity;
import com.valnefen.purchase.activity.SystemMessageListActivity;
import com.valnefen.purchase.activity.WebViewActivity;
import com.valnefen.purchase.activity.YiJianActivity;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older version's account screens, started as the system would: the member centre (a tab of
 * the older home), profile edits, registration, password reset, messages and feedback. They share
 * the app's session and the server's users.
 */
public class LegacyAccountTest extends AppHarness {

	/**
	 * The seed account that the money tests describe as user 10002; its feedback is expected under
	 * that uid further down.
	 */
	private static final String PHONE = "13800000002";

	/**
	 * Built anew on each call over the application context, so each read goes to whatever session
	 * values (token, uid, name, income) the app has stored by then.
	 */
	private static RebatePreferencesUtils prefs() {
		return new RebatePreferencesUtils(app());
	}

	/**
	 * The member tab of the older home: the home comes first (the tab's screens start the next
	 * ones through it), then the tab's screen, with no extras.
	 */
	private static MemberCenterActivity memberCentre() {
		launch(MainPageActivity.class);
		return launch(MemberCenterActivity.class);
	}

	/**
	 * Waits until the latest toast equals the text, for results that arrive after a background
	 * request; toasts raised at once are checked directly with getTextOfLatestToast instead.
	 */
	private static void toast(String expected) {
		waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void memberCentreShowsIncomeSignsInAndContinuesAfterLogin() {
		// Signed out, the name row shows the not-logged-in text and the user row leads to login
		// first; after login the app goes on to the profile screen the tap asked for.
		MemberCenterActivity member = memberCentre();
		assertEquals("未登录", text(member, R.id.tvUserName));
		click(member, R.id.relUserInfo);
		LoginActivity login = next(LoginActivity.class);
		type(login, R.id.login_phone, PHONE);
		type(login, R.id.login_password, SEED_PASSWORD);
		click(login, R.id.login_button);
		assertEquals("阿杰", text(next(ModifyImageActivity.class), R.id.tv_username));

		// An expired token is swapped through the older refresh, and the data shown.
		String token = prefs().getAccessToken();
		// The server invalidates the stored token, so reopening the tab must obtain a new one
		// before name and income can load; the next assertion compares against the token read just
		// before.
		SERVER.expireAccessToken(PHONE);
		member = memberCentre();
		assertNotEquals(token, prefs().getAccessToken());
		assertEquals("阿杰", text(member, R.id.tvUserName));
		// Income is stored as whole C币 and shown twice: raw in the counter, and divided by 100 as
		// yuan, e.g. 3975 gives "收益:39.75元".
		int total = Integer.parseInt(prefs().getAllIncome());
		assertEquals(String.valueOf(total), text(member, R.id.tv_user_center_income));
		assertEquals("收益:" + total / 100f + "元", text(member, R.id.tvUserMoney));

		// The left header button signs in for the day: the first tap succeeds, a second tap the
		// same day is refused, and the reopened tab shows the 20 C币 reward added only once.
		click(member, R.id.head_left_layout);
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		click(member, R.id.head_left_layout);
		assertEquals("今天已经签到过了，明天再来吧", ShadowToast.getTextOfLatestToast());
		assertEquals(String.valueOf(total + 20), text(memberCentre(), R.id.tv_user_center_income));

		// Parallel arrays: entries[i] must open screens[i]; nextIntent takes one started intent
		// per click, so each check sees only the screen that tap started.
		int[] entries = { R.id.relUserInfo, R.id.relItem1, R.id.relItem2, R.id.user_center_item_my_task,
				R.id.user_center_my_message, R.id.relItem4, R.id.relItem5 };
		Class<?>[] screens = { ModifyImageActivity.class, MyOrderActivity1.class, ExchangeMoneyActivity.class,
				MyTasksActivity.class, MessageTypeActivity.class, ApprenticeActivity.class, PaymentQueryActivity.class };
		for (int i = 0; i < entries.length; i++) {
			click(member, entries[i]);
			assertEquals(screens[i].getName(), nextIntent().getComponent().getClassName());
		}
	}

	/** A user signed in with QQ (no phone) changes avatar, name and bindings; the app's WeChat sign-in finds them. */
	@Test
	public void profileEditsReachTheServer() {
		// QQ sign-in creates a user with no phone; the invite dialog it raises is closed before
		// the uid is read.
		click(launch(LoginActivity.class), R.id.login_qq_image);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_invite_close));
		String uid = prefs().getUid();
		click(memberCentre(), R.id.relUserInfo);
		ModifyImageActivity profile = next(ModifyImageActivity.class);
		// The profile shows the uid after an "HK:" prefix.
		assertEquals("HK:" + uid, text(profile, R.id.tv_brand));

		// The album's picture, cropped by the system, is uploaded.
		click(profile, R.id.rl_bindlogin);
		// Choosing the album starts a picker for result; answering it with a content URI makes the
		// screen start the system crop action, whose answer carries a 150 by 150 bitmap in the
		// "data" extra that is then uploaded.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.layout_nativeimage));
		ShadowActivity screen = shadowOf(profile);
		screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = screen.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		screen.receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		toast("修改头像成功!");

		// The name screen closes itself once the server accepts the new name.
		click(profile, R.id.rl_username);
		SetANameActivity name = next(SetANameActivity.class);
		edit(name, R.id.name_et1, "新昵称");
		click(name, R.id.name_btn2);
		toast("修改成功");
		assertTrue(name.isFinishing());

		// QQ already shows the unbind label; tapping the WeChat row binds it, and its label turns
		// to the same unbind text.
		click(profile, R.id.relThirdLogin);
		BindNumberActivity bind = next(BindNumberActivity.class);
		assertEquals(app().getString(R.string.unwrap), text(bind, R.id.tvQQ));
		click(bind, R.id.relItem4);
		assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(app().getString(R.string.unwrap), text(bind, R.id.tvWeixin));

		// The phone row leads to phone binding, as this QQ user has no phone.
		click(profile, R.id.rl_phone);
		assertEquals(BindPhoneActivity.class.getName(), nextIntent().getComponent().getClassName());

		// Signing out and back in through WeChat must find the same server user, carrying the new
		// name and an uploaded avatar path.
		prefs().loginOut();
		click(launch(LoginActivity.class), R.id.login_weixin_image);
		assertEquals(uid, prefs().getUid());
		assertEquals("新昵称", prefs().getName());
		assertTrue(prefs().getAvatar(), prefs().getAvatar().contains("/up/"));
	}

	/** The code sent, filled in from the incoming SMS; the new user logs in on the app's login screen. */
	@Test
	public void registerWithTheSmsCodeMakesAUserOfTheApp() {
		RegisterActivity reg = launch(RegisterActivity.class);
		click(reg, R.id.tvCunqianguan);
		// The agreement link opens a web page whose title reads as the user agreement.
		assertEquals("用户协议", text(next(WebViewActivity.class), R.id.ctitle_tv));

		edit(reg, R.id.etPhone, "13900000011");
		click(reg, R.id.tvCheck);
		assertEquals(app().getString(R.string.verification_code_has), ShadowToast.getTextOfLatestToast());
		// The latest SMS the server logged; its text after ": " is the message body, broadcast as
		// an incoming SMS so the screen can fill the code field by itself.
		String sms = SERVER.smsLog().get(SERVER.smsLog().size() - 1);
		app().sendBroadcast(smsIntent(sms.substring(sms.indexOf(": ") + 2)));
		settle();
		// The field must hold the server's code, which shows it was read from the broadcast SMS
		// rather than typed.
		assertEquals(SERVER.lastSmsCode("13900000011"), text(reg, R.id.etCheck));
		edit(reg, R.id.etPassword, "abc123");
		edit(reg, R.id.etUserName, "新会员");
		click(reg, R.id.btnRegister);
		assertEquals(app().getString(R.string.registration_successfu), ShadowToast.getTextOfLatestToast());
		assertTrue(reg.isFinishing());
		assertTrue(prefs().isLogin());
		String uid = prefs().getUid();

		// A fresh password login must reach the same uid and the name given at registration.
		prefs().loginOut();
		login("13900000011", "abc123");
		assertEquals(uid, prefs().getUid());
		assertEquals("新会员", prefs().getName());
	}

	@Test
	public void resetPasswordReplacesTheOldOne() {
		// Two steps: this screen checks the code and closes, then a new screen sets the password.
		RetrievePasswordActivity find = launch(RetrievePasswordActivity.class);
		edit(find, R.id.et_phone, PHONE);
		click(find, R.id.tv_cofirmcertify);
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		edit(find, R.id.et_certify, SERVER.lastSmsCode(PHONE));
		click(find, R.id.tv_bindalipay_confirm);
		assertTrue(find.isFinishing());

		SetAPasswordActivity set = next(SetAPasswordActivity.class);
		edit(set, R.id.reset_password_input, "newpass2");
		edit(set, R.id.reset_confirm_password_input, "newpass2");
		click(set, R.id.reset_complete);
		assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(set.isFinishing());

		// The old password now fails and leaves the session signed out; only the new one signs in.
		login(PHONE, SEED_PASSWORD);
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().isLogin());
		login(PHONE, "newpass2");
		assertTrue(prefs().isLogin());
	}

	/** A new user's welcome messages: counted by type, listed, opened, then read. */
	@Test
	public void systemMessagesByTypeAreListedAndRead() {
		// A fresh QQ user, so the inbox holds only the welcome messages.
		click(launch(LoginActivity.class), R.id.login_qq_image);
		MessageTypeActivity types = launch(MessageTypeActivity.class);
		ListView typeList = types.findViewById(R.id.message_type_list);
		// Row texts in order: the "2" beside system messages is their unread count, and the
		// like-message type shows none.
		assertEquals(Arrays.asList("系统消息", "2", "点赞消息"), texts(typeList));
		typeList.performItemClick(typeList.getChildAt(0), 0, 0);

		SystemMessageListActivity list = next(SystemMessageListActivity.class);
		assertTrue(texts(list).contains("系统消息"));
		ListView rows = list.<PullToRefreshListView>findViewById(R.id.message_list_content).getRefreshableView();
		// The third data row is the welcome message; after tapping and settling it shows its full
		// text, and the reopened type list no longer shows a count.
		View row = rows.getChildAt(2);
		assertTrue(texts(row).toString(), texts(row).contains("欢迎使用购物返利"));
		rows.performItemClick(row, 2, 2);
		settle();
		assertTrue(texts(rows.getChildAt(2)).contains("做任务、购物都能赚C币，满3000C币即可兑换话费、现金或集分宝。"));

		ListView again = launch(MessageTypeActivity.class).findViewById(R.id.message_type_list);
		assertEquals(Arrays.asList("系统消息", "点赞消息"), texts(again));
	}

	@Test
	public void feedbackIsSentButNotWhenEmpty() {
		login(PHONE, SEED_PASSWORD);
		YiJianActivity feedback = launch(YiJianActivity.class);
		// Empty text is refused with a prompt and nothing is sent, as the single server entry at
		// the end shows.
		click(feedback, R.id.yijian_btn);
		assertEquals(app().getString(R.string.task_prompt), ShadowToast.getTextOfLatestToast());
		edit(feedback, R.id.yijian_et, "希望多一些任务");
		click(feedback, R.id.yijian_btn);
		assertEquals("感谢你的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
		// The server records each feedback as "uid: text".
		assertEquals(Collections.singletonList("10002: 希望多一些任务"), SERVER.feedback());
	}

	/**
	 * A code that never equals the given numeric one: one is added and the result wrapped to six
	 * digits, so "123456" gives "123457" and "999999" gives "000000".
	 */
	private static String wrong(String code) {
		return String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
	}

	/** A registered phone gets no code; a wrong code neither registers nor opens the new password. */
	@Test
	public void usedPhoneAndWrongCodesAreRefused() {
		// A phone that is already registered is refused before any SMS is sent, so the server's
		// SMS log stays empty.
		RegisterActivity reg = launch(RegisterActivity.class);
		edit(reg, R.id.etPhone, PHONE);
		click(reg, R.id.tvCheck);
		assertEquals("该手机号已被使用", ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.emptyList(), SERVER.smsLog());

		reg = launch(RegisterActivity.class);
		edit(reg, R.id.etPhone, "13900000012");
		click(reg, R.id.tvCheck);
		// Every field is valid except the code, so registration must stay open and leave the user
		// signed out.
		edit(reg, R.id.etCheck, wrong(SERVER.lastSmsCode("13900000012")));
		edit(reg, R.id.etPassword, "abc123");
		edit(reg, R.id.etUserName, "新会员");
		click(reg, R.id.btnRegister);
		assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());
		assertFalse(prefs().isLogin());

		// The same wrong-code rule for the first step of the password reset, which stays open.
		RetrievePasswordActivity find = launch(RetrievePasswordActivity.class);
		edit(find, R.id.et_phone, PHONE);
		click(find, R.id.tv_cofirmcertify);
		edit(find, R.id.et_certify, wrong(SERVER.lastSmsCode(PHONE)));
		click(find, R.id.tv_bindalipay_confirm);
		assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
		assertFalse(find.isFinishing());
	}
}
