/*
 * Checks the older money and order screens with Robolectric, against the same server account that
 * the app's own screens read. The exchange screen is built through an ActivityController so a test
 * can pause, stop, restart and resume it; that is how the test returns to it after the binding
 * screens it starts. Lists are read by scrolling to each data row and taking the visible child,
 * and row counts leave out header and footer views. Balances come from the app's own payment
 * screen, so a change made in an older screen shows as reaching the shared account.
 */
package com.valnefen.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.activity.BillActivity;
import com.valnefen.purchase.activity.BindAlipayActivity;
import com.valnefen.purchase.activity.BindPhoneActivity;
import com.valnefen.purchase.activity.ExchangeActivity;
import com.valnefen.purchase.activity.ExchangeMoneyActivity;
import com.valnefen.purchase.activity.LoginActivity;
import com.valnefen.purchase.activity.MyOrderActivity1;
import com.valnefen.purchase.activity.PaymentQueryActivity;
import com.valnefen.purchase.activity.ScanHistoryActivity;
import com.valnefen.purchase.activity.WebViewActivity;
import com.valnefen.purchase.bean.Bill;
import com.valnefen.purchase.db.DBManager;
import com.valnefen.purchase.model.OrderCache;
import com.valnefen.purchase.util.PreferenceUtil;
import com.alibaba.sdk.android.trade.LocalItemService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older version's money and order screens, started as the system would: withdrawals and
 * exchanges, their records, Taobao and Tmall orders (and the orders re-sent at start), the browsing
 * history. They share the server's state with the app's own balance, bills and orders.
 */
public class LegacyMoneyTest extends AppHarness {

	/** Seed user 10002: 3975 C币, a phone and no Alipay, no orders. */
	private static final String NO_ALIPAY_PHONE = "13800000002";

	private static String uid() {
		// The uid stored by the latest login, so it must be read after signing in.
		return new PreferenceUtil(app()).getUid();
	}

	/** The exchange screen; it is left and come back to through its controller. */
	private static ActivityController<ExchangeMoneyActivity> exchangeScreen() {
		// setup() takes the screen through create, start and resume and makes it visible; settle
		// lets its first requests finish before the test reads it.
		ActivityController<ExchangeMoneyActivity> screen = Robolectric.buildActivity(ExchangeMoneyActivity.class,
				new Intent(app(), ExchangeMoneyActivity.class)).setup();
		settle();
		return screen;
	}

	private static void comeBack(ActivityController<?> screen) {
		// The full leave-and-return sequence; later clicks rely on the resumed screen acting on
		// bindings made in the meantime.
		screen.pause().stop().restart().resume();
		settle();
	}

	/** Data row n of a list (headers skipped), scrolled to as a user would. */
	private static View row(ListView list, int n) {
		// Data row n sits at adapter position n plus the header count; after scrolling there, the
		// child index is that position minus the first visible one, e.g. with one header, row 0 is
		// position 1, and if position 1 is first visible it is child 0.
		int position = n + list.getHeaderViewsCount();
		list.setSelection(position);
		settle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static int rows(ListView list) {
		// Returns 0 while no adapter is set; otherwise the adapter count, which includes header
		// and footer views, minus both.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static ListView pullList(View parent) {
		return ((PullToRefreshListView) parent.findViewById(R.id.pull_refresh_lv)).getRefreshableView();
	}

	private static View exchangeButton(ExchangeMoneyActivity screen, int n) {
		// The exchange button inside data row n of the exchange list.
		return row((ListView) screen.findViewById(R.id.lv_convert), n).findViewById(R.id.btnTixian1);
	}

	private static int balance() {
		return Integer.parseInt(text(launch(PaymentQueryActivity.class), R.id.payment_query_my_income));
	}

	/** The order pages in the order they were opened: 待结算 (Tmall) first, then 已结算 (Taobao). */
	private static View orderPage(MyOrderActivity1 orders, int n) {
		return ((ViewGroup) orders.findViewById(R.id.rl_container)).getChildAt(n);
	}

	@Test
	public void exchangeOpensThePhoneThenTheAlipayBindingAndThenLowersTheBalance() {
		click(launch(LoginActivity.class), R.id.login_qq_image); // a new user: no phone, no Alipay
		// 3000 C币 is exactly the price of the second option, so a successful exchange leaves 0.
		SERVER.reward(uid(), 3000);
		ActivityController<ExchangeMoneyActivity> controller = exchangeScreen();
		ExchangeMoneyActivity screen = controller.get();
		// The first visit shows a notice dialog; its button closes it, and the end of the test
		// expects it not to appear again.
		Dialog notice = ShadowDialog.getLatestDialog();
		click(notice.findViewById(R.id.rebate_exchange_dialog_button));
		assertFalse(notice.isShowing());
		assertEquals(3, rows((ListView) screen.findViewById(R.id.lv_convert)));
		assertEquals(Arrays.asList("￥30现金（支付宝）", "所需C币：", "3000", "立即兑换"),
				texts(row((ListView) screen.findViewById(R.id.lv_convert), 1)));

		// With no phone bound, exchanging starts phone binding first.
		click(exchangeButton(screen, 1));
		Intent gate = nextIntent();
		assertEquals(BindPhoneActivity.class.getName(), gate.getComponent().getClassName());
		BindPhoneActivity bindPhone = launch(BindPhoneActivity.class, gate);
		type(bindPhone, R.id.bind_phone_input_phone, "13900000018");
		click(bindPhone, R.id.bind_phone_get_code);
		// The code the server sent to the newly entered phone.
		type(bindPhone, R.id.bind_phone_input_verify_code, SERVER.lastSmsCode("13900000018"));
		click(bindPhone, R.id.bind_phone_confirm_button);
		assertTrue(bindPhone.isFinishing());
		// The Alipay binding follows; the user leaves it for now.
		assertEquals(BindAlipayActivity.class.getName(), nextIntent().getComponent().getClassName());

		comeBack(controller);
		// Back on the exchange screen, the same button now opens Alipay binding.
		click(exchangeButton(screen, 1));
		BindAlipayActivity bindAlipay = next(BindAlipayActivity.class);
		click(bindAlipay, R.id.bind_alipay_get_code);
		type(bindAlipay, R.id.bind_alipay_input_name, "王小二");
		type(bindAlipay, R.id.bind_alipay_input_phone, "xiaoer@example.com");
		// The Alipay binding takes the code sent to the phone bound just before.
		type(bindAlipay, R.id.bind_alipay_input_verify_code, SERVER.lastSmsCode("13900000018"));
		click(bindAlipay, R.id.bind_alipay_confirm_button);

		comeBack(controller);
		click(exchangeButton(screen, 1));
		// The third try succeeds: a popup shows, and with 0 C币 left the button reads C币不足.
		assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing()); // 兑换成功
		assertEquals("C币不足", ((TextView) exchangeButton(screen, 1)).getText().toString());
		assertEquals(0, balance());

		// The notice asked not to show again.
		int dialogs = ShadowDialog.getShownDialogs().size();
		// Rebuilding the screen must add no dialog.
		exchangeScreen();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void recordsListTheExchangesAlsoThoseOfTheAppsDialog() {
		login(NO_ALIPAY_PHONE, SEED_PASSWORD);
		// The exchange is made through the app's own payment screen dialog, then looked for in the
		// older records.
		click(launch(PaymentQueryActivity.class), R.id.payment_query_exchange_phone_fare);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.exchange_button));

		ExchangeMoneyActivity screen = exchangeScreen().get();
		// Clears earlier starts so that next() finds the records screen.
		shadowOf(app()).clearNextStartedActivities();
		click(screen, R.id.head_right_layout);
		ExchangeActivity records = next(ExchangeActivity.class);
		ListView list = pullList(records.getWindow().getDecorView());
		// One record: pending, minus 3000 C币.
		assertEquals(1, rows(list));
		List<String> row = texts(row(list, 0));
		assertEquals("提现中", row.get(0));
		assertEquals("-3000C币", row.get(2));
	}

	@Test
	public void ordersShowTheUnsettledAndSettledOnesAndAnOrderOpensItsItem() {
		login(SEED_PHONE, SEED_PASSWORD);
		MyOrderActivity1 orders = launch(MyOrderActivity1.class);
		// Page 0 holds the unsettled orders, shown first.
		ListView unsettled = pullList(orderPage(orders, 0));
		assertEquals(2, rows(unsettled));
		assertTrue(texts(row(unsettled, 0)).containsAll(Arrays.asList("2024032000101", "婴儿湿巾 80抽", "已付款")));
		assertTrue(texts(row(unsettled, 1)).containsAll(Arrays.asList("2024032000102", "儿童绘本 10册", "已结算")));

		// The header's right button switches to the settled page.
		click(orders, R.id.rel_order_head_right);
		ListView settled = pullList(orderPage(orders, 1));
		assertEquals(3, rows(settled));
		View first = row(settled, 0);
		assertTrue(texts(first).containsAll(Arrays.asList("2024031500002", "纯棉四件套 1.8米床", "返利300集分宝")));
		// Tapping an order shows its item through LocalItemService rather than a page.
		click(first.findViewById(R.id.my_order_item));
		List<Long> shown = LocalItemService.getInstance().getShownItemIds();
		assertEquals(520000000005L, (long) shown.get(shown.size() - 1));
	}

	@Test
	public void ordersKeptForResendingAreSentWhenTheAppStarts() {
		login(SEED_PHONE, SEED_PASSWORD);
		OrderCache kept = new OrderCache();
		kept.setUid(uid());
		// Order numbers and times are joined with "|" position by position, so this one cache
		// entry holds two orders.
		kept.setOrderNumber("2024050100001|2024050100002");
		String now = String.valueOf(System.currentTimeMillis());
		kept.setOrderTime(now + "|" + now);
		DBManager db = DBManager.getInstance(app());
		db.addOrderCache(kept);

		// Running the application's onCreate again sends the kept orders; afterwards the cache
		// must be empty, and both orders join the two unsettled ones, 2 + 2 = 4.
		app().onCreate(); // the system starts the app
		settle();
		assertTrue(db.getAllOrderCache().isEmpty());
		ListView unsettled = pullList(orderPage(launch(MyOrderActivity1.class), 0));
		assertEquals(4, rows(unsettled));
		assertTrue(texts(row(unsettled, 0)).containsAll(Arrays.asList("2024050100001", "已付款")));
		assertTrue(texts(row(unsettled, 1)).containsAll(Arrays.asList("2024050100002", "已付款")));
	}

	@Test
	public void historyListsTheGoodsOpenedAndARowOpensItsPage() {
		login(SEED_PHONE, SEED_PASSWORD);
		ListView list = pullList(launch(ScanHistoryActivity.class).getWindow().getDecorView());
		assertEquals(3, rows(list));
		// A row's texts begin with title, price, original price and saving.
		assertEquals(Arrays.asList("珍珠耳钉 简约气质款", "29.9", "59.0", "购买后最高可省49%"), texts(row(list, 0)).subList(0, 4));
		View earphones = row(list, 2);
		assertEquals("无线蓝牙耳机", texts(earphones).get(0));

		shadowOf(app()).clearNextStartedActivities();
		// The position comes from the view itself, so it includes any header offset, and the id
		// comes from the adapter at that position.
		int position = list.getPositionForView(earphones);
		list.performItemClick(earphones, position, list.getItemIdAtPosition(position));
		settle();
		WebViewActivity page = next(WebViewActivity.class);
		// The page loads the item's address on the legacy server.
		assertEquals(SERVER.legacyUrl() + "item?id=520000000017",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		// Opening it was a view: it leads the history now.
		list = pullList(launch(ScanHistoryActivity.class).getWindow().getDecorView());
		assertEquals("无线蓝牙耳机", texts(row(list, 0)).get(0));
	}

	@Test
	public void aShortBalanceIsRefusedAndAnExchangeShowsInTheRecordsAndTheAppsBill() {
		login(SEED_PHONE, SEED_PASSWORD); // 1814 C币, a phone and Alipay
		// 1814 + 1200 = 3014 C币, enough for one 3000 exchange, which leaves 14.
		SERVER.reward(uid(), 1200);
		ExchangeMoneyActivity screen = exchangeScreen().get();
		// Sent with an expired token, the exchange is sent again, as the POST it was, with the new one.
		SERVER.expireAccessToken(SEED_PHONE);
		click(exchangeButton(screen, 0));
		// The button now reads C币不足 and sends nothing.
		int toasts = ShadowToast.shownToastCount();
		click(exchangeButton(screen, 0));
		assertEquals(toasts, ShadowToast.shownToastCount());
		// 3014 - 3000 = 14: the retried request took effect exactly once.
		assertEquals(14, balance());

		shadowOf(app()).clearNextStartedActivities();
		click(screen, R.id.head_right_layout);
		ListView records = pullList(next(ExchangeActivity.class).getWindow().getDecorView());
		assertEquals(1, rows(records));
		assertTrue(texts(row(records, 0)).containsAll(Arrays.asList("提现中", "-3000C币")));

		PaymentQueryActivity pay = launch(PaymentQueryActivity.class);
		shadowOf(app()).clearNextStartedActivities();
		click(pay, R.id.payment_query_exchange_record);
		// The bill list mixes Bill items with other items; only Bill items are joined as content,
		// sort and score.
		ListAdapter bills = ((PullToRefreshListView) next(BillActivity.class).findViewById(R.id.bill_list))
				.getRefreshableView().getAdapter();
		List<String> exchanges = new ArrayList<>();
		for (int i = 0; i < bills.getCount(); i++) {
			if (bills.getItem(i) instanceof Bill) {
				Bill b = (Bill) bills.getItem(i);
				exchanges.add(b.getContent() + " " + b.getSort() + " " + b.getScore());
			}
		}
		// Exactly one exchange bill, the phone fare one.
		assertEquals(Arrays.asList("兑换￥30话费 2 3000"), exchanges);
	}

	@Test
	public void aUserWithoutOrdersSeesNoneOnEitherPage() {
		login(NO_ALIPAY_PHONE, SEED_PASSWORD);
		MyOrderActivity1 orders = launch(MyOrderActivity1.class);
		// With no orders, each page shows the empty layout and hides its list.
		assertEquals(View.VISIBLE, orderPage(orders, 0).findViewById(R.id.layout_nothing).getVisibility());
		assertEquals(View.GONE, orderPage(orders, 0).findViewById(R.id.pull_refresh_lv).getVisibility());
		click(orders, R.id.rel_order_head_right);
		assertEquals(View.VISIBLE, orderPage(orders, 1).findViewById(R.id.layout_nothing).getVisibility());
		assertEquals(View.GONE, orderPage(orders, 1).findViewById(R.id.pull_refresh_lv).getVisibility());
	}
}
