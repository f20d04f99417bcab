/*
 * Robolectric tests of the money screens, run through the app's own screens against the harness's
 * test server. Each test signs in a seed user with a known balance and binding state, or an
 * account from the QQ button, and reaches the balance screen from the home screen. It then acts
 * through dialogs, toasts and follow-on activities and checks the screens and the stored
 * preferences. The balance and bills helpers read shown values back. The expected figures follow
 * from the seed balances listed below, so a test that spends or binds checks each later step
 * against the state it just changed.
 */
package com.valnefen.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.activity.BillActivity;
import com.valnefen.purchase.activity.BindAlipayActivity;
import com.valnefen.purchase.activity.BindPhoneActivity;
import com.valnefen.purchase.activity.LoginActivity;
import com.valnefen.purchase.activity.MainActivity2;
import com.valnefen.purchase.activity.PaymentQueryActivity;
import com.valnefen.purchase.bean.Bill;
import com.valnefen.purchase.utils.RebatePreferencesUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Money: the balance, exchanges and their gates, the bill with its filter, binding a phone and an Alipay account. */
public class MoneyTest extends AppHarness {

	/** Seed users: 10002 has 3975 C币 and no Alipay, 10003 has 180 C币 and Alipay. */
	private static final String NO_ALIPAY_PHONE = "13800000002";
	private static final String POOR_PHONE = "13800000003";

	/** Opens the balance screen the way a logged-in user does: the home screen's income area. */
	private static PaymentQueryActivity balanceScreen() {
		// The balance screen is reached by clicking the home screen, not launched directly, so the
		// home screen's navigation is tested too.
		MainActivity2 home = launch(MainActivity2.class);
		click(home, R.id.new_main_top_layout);
		return next(PaymentQueryActivity.class);
	}

	/**
	 * Logs in first with the shared seed password, so the balance screen shows that user's
	 * figures.
	 */
	private static PaymentQueryActivity balanceScreen(String phone) {
		login(phone, SEED_PASSWORD);
		return balanceScreen();
	}

	private static int balance(PaymentQueryActivity pay) {
		// Integer.parseInt throws NumberFormatException on anything but plain digits, such as an
		// empty field before loading, and that fails the test.
		return Integer.parseInt(text(pay, R.id.payment_query_my_income));
	}

	private static TextView dialogView(Dialog dialog, int id) {
		// The cast assumes the view with that id is a TextView. findViewById returns null when the
		// dialog lacks the id, and the caller then fails with a NullPointerException.
		return (TextView) dialog.findViewById(id);
	}

	/** The rows the bill screen holds (all loaded pages, not just those on screen). */
	private static List<Bill> bills(BillActivity bill) {
		// The adapter holds every loaded row even when only some are laid out, which is why rows
		// are read from it rather than from child views.
		ListAdapter adapter = ((PullToRefreshListView) bill.findViewById(R.id.bill_list)).getRefreshableView().getAdapter();
		List<Bill> out = new ArrayList<>();
		// A null adapter, before the list is filled, yields an empty list instead of an exception.
		// Items that are not Bill are skipped.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof Bill) {
				out.add((Bill) adapter.getItem(i));
			}
		}
		return out;
	}

	@Test
	public void incomeAreaOpensBalanceWhoseTotalFeedsHome() {
		PaymentQueryActivity pay = balanceScreen(SEED_PHONE);
		// Seed user 10001: 650 from a settled order, 580 from tasks, the rest system rewards and commissions.
		assertEquals(1814, balance(pay));
		assertEquals("650", text(pay, R.id.payment_query_shopping_income));
		assertEquals("580", text(pay, R.id.payment_query_task_income));
		assertEquals("1814", text(pay, R.id.payment_query_total_income));
		// The same total is written to the preferences, and the home screen launched below is
		// expected to show it.
		assertEquals("1814", new RebatePreferencesUtils(app()).getAllIncome());

		MainActivity2 home = launch(MainActivity2.class);
		assertEquals("1814", text(home, R.id.new_main_total_income));
	}

	@Test
	public void exchangeLowersBalanceAddsExchangeBillAndShortBalanceIsRefused() {
		PaymentQueryActivity pay = balanceScreen(NO_ALIPAY_PHONE);
		// This seed user starts with 3975, enough for one 3000-point phone-credit exchange but not
		// two.
		assertEquals(3975, balance(pay));

		click(pay, R.id.payment_query_exchange_phone_fare);
		// getLatestDialog returns the most recently shown dialog, here the exchange confirmation
		// the click just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("30元话费", dialogView(dialog, R.id.exchange_dialog_title).getText().toString());
		// The number field is filled in with the logged-in user's phone.
		assertEquals(NO_ALIPAY_PHONE, dialogView(dialog, R.id.exchange_dialog_number).getText().toString());
		click(dialog.findViewById(R.id.exchange_button));
		assertEquals(pay.getString(R.string.exchange_success), ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		// 3975 - 3000 = 975, matching the score of the bill row checked below.
		assertEquals(975, balance(pay));

		// The exchange record opens the bill on exchanges only.
		click(pay, R.id.payment_query_exchange_record);
		BillActivity record = next(BillActivity.class);
		List<Bill> rows = bills(record);
		assertEquals(1, rows.size());
		// The single row is the exchange just made: sort "2" and a score of 3000.
		assertEquals("2", rows.get(0).getSort());
		assertEquals("3000", rows.get(0).getScore());

		// The dialog judges by the balance cached at login, so it lets the user try; the server refuses.
		click(pay, R.id.payment_query_exchange_phone_fare);
		dialog = ShadowDialog.getLatestDialog();
		click(dialog.findViewById(R.id.exchange_button));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("C币不足"));
		// On refusal the dialog stays open rather than closing as it did on success.
		assertTrue(dialog.isShowing());
		// A freshly launched balance screen shows the balance again, proving the refused attempt
		// deducted nothing.
		assertEquals(975, balance(launch(PaymentQueryActivity.class)));
	}

	@Test
	public void tooFewPointsKeepExchangeButtonOff() {
		// This user has Alipay bound, so the cash button shows the exchange dialog rather than a
		// bind screen.
		PaymentQueryActivity pay = balanceScreen(POOR_PHONE);
		click(pay, R.id.payment_query_exchange_cash);
		// getNextStartedActivity returns null when no activity was started.
		assertNull(shadowOf(app()).getNextStartedActivity());
		TextView button = dialogView(ShadowDialog.getLatestDialog(), R.id.exchange_button);
		// With 180 points the button is relabelled and made unclickable instead of letting the
		// user try.
		assertEquals("C币不足", button.getText().toString());
		assertFalse(button.isClickable());
	}

	@Test
	public void billPagesByTenAndFilterShowsOnlyItsKind() {
		PaymentQueryActivity pay = balanceScreen(SEED_PHONE);
		click(pay, R.id.payment_query_top_layout);
		BillActivity bill = next(BillActivity.class);
		// The first load holds exactly ten rows.
		assertEquals(10, bills(bill).size());
		// Calling the pull-up handler directly loads the next page without simulating a drag.
		// settle is called before counting so the new page reaches the adapter.
		bill.onPullUpToRefresh((PullToRefreshListView) bill.findViewById(R.id.bill_list));
		settle();
		int all = bills(bill).size();
		// A page holds ten rows, so only an appended page can push the count past ten.
		assertTrue(all > 10);

		click(bill, R.id.xheadview_right_layout);
		// getLatestPopupWindow returns the most recently shown popup, the filter list opened by
		// the header's right button.
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		click(popup.getContentView().findViewById(100000 + 3)); // 购物
		assertFalse(popup.isShowing());
		List<Bill> rows = bills(bill);
		// The emptiness check keeps the loop below from passing with no rows.
		assertFalse(rows.isEmpty());
		for (Bill b : rows) {
			// The content is passed as the failure message, so a wrong row is named in the report.
			assertTrue(b.getContent(), b.getContent().startsWith("购物返利"));
		}
	}

	@Test
	public void bindPhoneFromExchangeGateWithCode() {
		LoginActivity login = launch(LoginActivity.class);
		// This QQ account has no bound phone, so the phone-fare button below opens the bind screen
		// instead of the dialog.
		click(login, R.id.login_qq_image);
		// The no-argument balanceScreen keeps the QQ session rather than logging in by phone.
		PaymentQueryActivity pay = balanceScreen();
		click(pay, R.id.payment_query_exchange_phone_fare);
		BindPhoneActivity bind = next(BindPhoneActivity.class);

		String phone = "13900000009";
		type(bind, R.id.bind_phone_input_phone, phone);
		click(bind, R.id.bind_phone_get_code);
		assertEquals(bind.getString(R.string.verify_code_sended), ShadowToast.getTextOfLatestToast());
		TextView getCode = (TextView) bind.findViewById(R.id.bind_phone_get_code);
		assertFalse(getCode.isEnabled());
		// The button turns into a countdown from 60 and stays disabled while it runs.
		assertTrue(getCode.getText().toString().startsWith("60"));
		// The code is read from the test server's record of sent messages.
		String code = SERVER.lastSmsCode(phone);
		assertNotNull(code);

		// The wrong code is built to differ from the real one: if the real code is 000000 it types
		// 111111, otherwise 000000.
		type(bind, R.id.bind_phone_input_verify_code, code.equals("000000") ? "111111" : "000000");
		click(bind, R.id.bind_phone_confirm_button);
		assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
		// A bad code leaves the bind screen open so the user can retry.
		assertFalse(bind.isFinishing());

		type(bind, R.id.bind_phone_input_verify_code, code);
		click(bind, R.id.bind_phone_confirm_button);
		assertEquals(bind.getString(R.string.bind_phone_success), ShadowToast.getTextOfLatestToast());
		assertTrue(bind.isFinishing());
		// The newly bound phone is stored in the preferences.
		assertEquals(phone, new RebatePreferencesUtils(app()).getPhone());

		advance(Duration.ofSeconds(61));
		// 61 seconds outlasts the 60-second countdown, so the button is enabled again.
		assertTrue(getCode.isEnabled());

		click(pay, R.id.payment_query_exchange_phone_fare);
		// With a phone now bound, the same button opens the dialog, showing the new number.
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals(phone, dialogView(ShadowDialog.getLatestDialog(), R.id.exchange_dialog_number).getText().toString());
	}

	@Test
	public void bindAlipayWithCodeSentToBoundPhone() {
		// This user has no Alipay, so the cash button opens the Alipay bind screen.
		PaymentQueryActivity pay = balanceScreen(NO_ALIPAY_PHONE);
		click(pay, R.id.payment_query_exchange_cash);
		BindAlipayActivity bind = next(BindAlipayActivity.class);

		// No phone is typed: the code goes to the phone already bound to the account, which is why
		// it is looked up under that number.
		click(bind, R.id.bind_alipay_get_code);
		assertEquals(bind.getString(R.string.verify_code_sended), ShadowToast.getTextOfLatestToast());
		String code = SERVER.lastSmsCode(NO_ALIPAY_PHONE);
		assertNotNull(code);
		type(bind, R.id.bind_alipay_input_name, "吴杰");
		// The Alipay account is typed into the field whose id says phone, and that value is what
		// the preferences keep.
		type(bind, R.id.bind_alipay_input_phone, "ajie@example.com");
		type(bind, R.id.bind_alipay_input_verify_code, code);
		click(bind, R.id.bind_alipay_confirm_button);
		assertEquals(bind.getString(R.string.bind_alipay_success), ShadowToast.getTextOfLatestToast());
		assertEquals("ajie@example.com", new RebatePreferencesUtils(app()).getAlipay());

		click(pay, R.id.payment_query_exchange_cash);
		assertNull(shadowOf(app()).getNextStartedActivity());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("30元现金", dialogView(dialog, R.id.exchange_dialog_title).getText().toString());
		// Once bound, the cash dialog opens with the button clickable for this user's balance,
		// unlike the 180-point case above.
		assertTrue(dialog.findViewById(R.id.exchange_button).isClickable());
	}
}
