package com.valnefen.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.valnefen.purchase.activity.AppStartActivity;
import com.valnefen.purchase.activity.FindPasswordActivity;
import com.valnefen.purchase.activity.LoginActivity;
import com.valnefen.purchase.activity.MainActivity2;
import com.valnefen.purchase.activity.RegisteActivity;
import com.valnefen.purchase.activity.ResetPasswordActivity;
import com.valnefen.purchase.base.BaseApplication;
import com.valnefen.purchase.model.SmsReceiver;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.view.InputView;
import com.valnefen.purchase.view.InviteDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.LocalSocialService;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Accounts: log in, register, recover the password, the inviter code, QQ/WeChat sign-in, staying logged in. */
public class AccountTest extends AppHarness {

	private static RebatePreferencesUtils prefs() {
		return new RebatePreferencesUtils(app());
	}

	/** Each login-gated tile of the home screen opens the login screen; logging in stores the session. */
	@Test
	public void loginFromHomeTileStoresSessionAndProfile() {
		MainActivity2 home = launch(MainActivity2.class);
		for (int tile : new int[] { R.id.new_main_top_layout, R.id.new_main_apprentice, R.id.new_main_message }) {
			click(home, tile);
			assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
		}
		click(home, R.id.new_main_sign);
		LoginActivity login = next(LoginActivity.class);
		type(login, R.id.login_phone, "13800000002");
		type(login, R.id.login_password, SEED_PASSWORD);
		click(login, R.id.login_button);

		assertTrue(prefs().isLogin());
		assertEquals("10002", prefs().getUid());
		assertEquals("阿杰", prefs().getName());
		assertTrue(prefs().getAccessToken().length() > 0);
		assertTrue(login.isFinishing());
	}

	/** The screen's own checks stop the request; the server's refusals are shown as it words them. */
	@Test
	public void loginRefusalsShowTheirReason() {
		String[][] cases = {
				{ "", SEED_PASSWORD, app().getString(R.string.login_input_phone_empty) },
				{ "1380000000", SEED_PASSWORD, app().getString(R.string.login_input_phone_invalid) },
				{ SEED_PHONE, "", app().getString(R.string.login_input_password_empty) },
				{ SEED_PHONE, "12345", app().getString(R.string.login_input_password_invalid) },
				{ SEED_PHONE, "654321", "手机号或密码错误" },
				{ "13900000009", SEED_PASSWORD, "该手机号未注册" } };
		for (String[] c : cases) {
			LoginActivity login = login(c[0], c[1]);
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
			assertFalse(login.isFinishing());
			assertFalse(prefs().isLogin());
		}
	}

	/** The invite dialog of the latest login, or null when none is showing. */
	private static Dialog inviteDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && d.findViewById(R.id.dialog_invite_invitenumber) != null ? d : null;
	}

	/** Types the code into the showing invite dialog and confirms it. */
	private static void invite(String code) {
		Dialog d = inviteDialog();
		((EditText) d.findViewById(R.id.dialog_invite_invitenumber)).setText(code);
		click(d.findViewById(R.id.dialog_invite_ok));
		assertFalse(d.isShowing());
	}

	/** A user without a master is asked for an inviter's code after each login until one is bound. */
	@Test
	public void inviteCodeAskedUntilAMasterIsBound() {
		LoginActivity login = login(SEED_PHONE, SEED_PASSWORD);
		assertTrue(prefs().isLogin());
		assertFalse(login.isFinishing());
		invite("99999");
		assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());

		login(SEED_PHONE, SEED_PASSWORD);
		invite("10001");
		assertEquals("绑定失败！", ShadowToast.getTextOfLatestToast());

		login(SEED_PHONE, SEED_PASSWORD);
		invite("10002");
		assertEquals("不能绑定自己的徒弟为师傅", ShadowToast.getTextOfLatestToast());

		login(SEED_PHONE, SEED_PASSWORD);
		invite("10005");
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

		login = login(SEED_PHONE, SEED_PASSWORD);
		assertNull(inviteDialog());
		assertTrue(login.isFinishing());
		// A dialog still open elsewhere meets the server's refusal.
		new InviteDialog(login);
		invite("10005");
		assertEquals("你已经绑定过师傅了", ShadowToast.getTextOfLatestToast());
	}

	/** The login screen registration was opened from; paused while registration is in front. */
	private ActivityController<LoginActivity> mLoginScreen;

	/** Opens registration the way a user does: a login-gated tile, then the login screen's title button. */
	private RegisteActivity registration() {
		click(launch(MainActivity2.class), R.id.new_main_message);
		mLoginScreen = Robolectric.buildActivity(LoginActivity.class, nextIntent()).setup();
		click(mLoginScreen.get(), R.id.xheadview_right_layout);
		mLoginScreen.pause();
		return next(RegisteActivity.class);
	}

	/** Asks for a code on the registration screen and returns the SMS text the server sent, or null. */
	private static String requestCode(RegisteActivity reg, String phone) {
		int before = SERVER.smsLog().size();
		type(reg, R.id.registe_phone_input, phone);
		click(reg, R.id.registe_get_code);
		List<String> log = SERVER.smsLog();
		return log.size() == before ? null : log.get(log.size() - 1).substring(phone.length() + 2);
	}

	private static void fillAndRegister(RegisteActivity reg, String code, String password, String name) {
		type(reg, R.id.registe_verify_code_input, code);
		type(reg, R.id.registe_password_input, password);
		type(reg, R.id.registe_nickname_input, name);
		click(reg, R.id.registe_button);
	}

	@Test
	public void registerWithSmsCodeLogsInAndAsksForInviter() {
		RegisteActivity reg = registration();
		assertTrue(requestCode(reg, "13900000001") != null);
		assertEquals(app().getString(R.string.verify_code_sended), ShadowToast.getTextOfLatestToast());
		TextView getCode = reg.findViewById(R.id.registe_get_code);
		assertEquals("60秒后重新获取", getCode.getText().toString());
		assertFalse(getCode.isEnabled());

		fillAndRegister(reg, SERVER.lastSmsCode("13900000001"), "abc123", "新用户");
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(prefs().isLogin());
		assertEquals("新用户", prefs().getName());
		assertEquals("13900000001", prefs().getPhone());
		click(inviteDialog().findViewById(R.id.dialog_invite_cancel));
		assertTrue(reg.isFinishing());
		mLoginScreen.resume();
		assertTrue(mLoginScreen.get().isFinishing());

		advance(Duration.ofSeconds(60));
		assertEquals(app().getString(R.string.registe_get_verify_code), getCode.getText().toString());
		assertTrue(getCode.isEnabled());

		prefs().loginOut();
		login("13900000001", "abc123");
		assertTrue(prefs().isLogin());
	}

	/** A used phone gets no code; a wrong or an expired code creates no account. */
	@Test
	public void registerRefusesUsedPhoneAndBadCodes() {
		RegisteActivity reg = registration();
		assertNull(requestCode(reg, SEED_PHONE));
		assertEquals("该手机号已被使用", ShadowToast.getTextOfLatestToast());
		assertTrue(reg.findViewById(R.id.registe_get_code).isEnabled());

		requestCode(reg, "13900000002");
		String code = SERVER.lastSmsCode("13900000002");
		String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
		fillAndRegister(reg, wrong, "abc123", "新用户");
		assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());

		SERVER.expireSmsCodes("13900000002");
		fillAndRegister(reg, code, "abc123", "新用户");
		assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().isLogin());
		assertFalse(reg.isFinishing());
	}

	/**
	 * The SMS receiver listens while the registration screen is open and stops when it closes; the
	 * server's SMS fills in the code it carries.
	 */
	@Test
	public void smsReceiverListensOnlyWhileRegistrationIsOpen() {
		ActivityController<RegisteActivity> ctl = Robolectric.buildActivity(RegisteActivity.class).setup();
		RegisteActivity reg = ctl.get();
		int before = smsReceivers();
		String text = requestCode(reg, "13900000003");
		assertEquals(before + 1, smsReceivers());

		app().sendBroadcast(smsIntent(text));
		settle();
		assertEquals(SERVER.lastSmsCode("13900000003"), ((InputView) reg.findViewById(R.id.registe_verify_code_input)).getText());

		ctl.pause().stop().destroy();
		assertEquals(before, smsReceivers());
	}

	private static int smsReceivers() {
		int n = 0;
		for (ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers()) {
			if (w.intentFilter.hasAction(SmsReceiver.SMS_ACTION)) n++;
		}
		return n;
	}

	@Test
	public void recoveredPasswordReplacesTheOldOne() {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.login_find_password);
		FindPasswordActivity find = next(FindPasswordActivity.class);
		type(find, R.id.find_password_phone_input, "13900000009");
		click(find, R.id.find_password_get_code);
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());

		type(find, R.id.find_password_phone_input, SEED_PHONE);
		click(find, R.id.find_password_get_code);
		assertEquals(app().getString(R.string.verify_code_sended), ShadowToast.getTextOfLatestToast());
		type(find, R.id.find_password_verify_code_input, SERVER.lastSmsCode(SEED_PHONE));
		click(find, R.id.find_password_button);
		assertTrue(find.isFinishing());

		ResetPasswordActivity reset = next(ResetPasswordActivity.class);
		type(reset, R.id.reset_password_password_input, "newpass1");
		type(reset, R.id.reset_password_confirm_password_input, "newpass1");
		click(reset, R.id.reset_password_button);
		assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(reset.isFinishing());
		assertFalse(prefs().isLogin());

		login(SEED_PHONE, SEED_PASSWORD);
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		login(SEED_PHONE, "newpass1");
		assertTrue(prefs().isLogin());
	}

	/** QQ and WeChat each sign in as their own user, the same one each time; a new one is asked for an inviter. */
	@Test
	public void socialSignInFindsOrCreatesThePlatformUser() {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.login_qq_image);
		assertTrue(prefs().isLogin());
		assertEquals(LocalSocialService.localName(app(), SHARE_MEDIA.QQ), prefs().getName());
		assertTrue(prefs().isBindQQ());
		String qqUid = prefs().getUid();
		click(inviteDialog().findViewById(R.id.dialog_invite_close));
		assertTrue(login.isFinishing());

		prefs().loginOut();
		click(launch(LoginActivity.class), R.id.login_weixin_image);
		assertTrue(prefs().isBindWechat());
		assertEquals(LocalSocialService.localName(app(), SHARE_MEDIA.WEIXIN), prefs().getName());
		assertFalse(qqUid.equals(prefs().getUid()));

		prefs().loginOut();
		click(launch(LoginActivity.class), R.id.login_qq_image);
		assertEquals(qqUid, prefs().getUid());
	}

	/** An expired access token is swapped for a new one and the request is sent again. */
	@Test
	public void expiredTokenIsRefreshedAndTheRequestResent() {
		login("13800000002", SEED_PASSWORD);
		String token = prefs().getAccessToken();
		prefs().setName("旧名字");
		SERVER.expireAccessToken("13800000002");

		BaseApplication.mMainTips = null;
		launch(AppStartActivity.class);
		assertTrue(prefs().isLogin());
		assertFalse(token.equals(prefs().getAccessToken()));
		assertEquals("阿杰", prefs().getName());
		assertTrue(BaseApplication.mMainTips != null);
	}

	/** A token the server no longer knows ends the session. */
	@Test
	public void unknownTokenLogsOut() {
		login("13800000002", SEED_PASSWORD);
		SERVER.reset();
		launch(AppStartActivity.class);
		assertFalse(prefs().isLogin());
		assertEquals("", prefs().getAccessToken());
	}
}
