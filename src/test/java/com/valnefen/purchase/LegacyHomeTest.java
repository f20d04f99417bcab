/*
 * Exercises the older home and shop screens with Robolectric: the tabbed home, the activity feed
 * and its sign-in, the shop's banners, goods, search and categories, the intro pager, and push
 * messages that become notifications. Most tests sign in through home(), which also clears
 * activities started earlier, so next() and nextIntent() see only what the test itself caused.
 * List contents are read by building each adapter row afresh and collecting its texts, so rows off
 * screen count as well. The balance from the app's own money screen is compared before and after,
 * to show that a reward reached the shared server account.
 */
package com.valnefen.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.sdk.android.trade.LocalItemService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.activity.GoodsViewActivity;
import com.valnefen.purchase.activity.GuidanceActivity;
import com.valnefen.purchase.activity.IndexActivity;
import com.valnefen.purchase.activity.MainPageActivity;
import com.valnefen.purchase.activity.MemberCenterActivity;
import com.valnefen.purchase.activity.NewMainActivity;
import com.valnefen.purchase.activity.PaymentQueryActivity;
import com.valnefen.purchase.activity.ShadowActivity;
import com.valnefen.purchase.activity.ShoppingSortActivity;
import com.valnefen.purchase.activity.TaobaoFindActivity1;
import com.valnefen.purchase.activity.TaskInfoActivity;
import com.valnefen.purchase.activity.UpdateActivity;
import com.valnefen.purchase.activity.WebViewActivity;
import com.valnefen.purchase.model.MyPushIntentService;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older version's home, feed and sign-in, shop pages, intro and push path, each started as
 * the system would, against the server replacement's state shared with the app's own screens.
 */
public class LegacyHomeTest extends AppHarness {

	/** The data rows of a pull-to-refresh list, each as the texts its row view shows. */
	private static List<List<String>> rows(Activity activity, int pullListId) {
		// Asks row() for index out.size() until it returns null, so the result has one entry per
		// data row in the adapter.
		List<List<String>> out = new ArrayList<>();
		for (View row; (row = row(activity, pullListId, out.size())) != null; ) {
			out.add(texts(row));
		}
		return out;
	}

	/** The view of data row i of a pull-to-refresh list, or null past its end. */
	private static View row(Activity activity, int pullListId, int i) {
		// getRefreshableView gives the inner ListView; its adapter is cast to
		// HeaderViewListAdapter, which ListView uses once header or footer views are added, and
		// unwrapped so that index i counts data rows only.
		ListView list = ((PullToRefreshListView) activity.findViewById(pullListId)).getRefreshableView();
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// getView with no recycled view builds a new row, so rows outside the visible area are
		// read too.
		return i < adapter.getCount() ? adapter.getView(i, null, list) : null;
	}

	/** The balance the app's own money screen shows. */
	private static int balance() {
		// Launches the money screen and parses its income text as a whole number, throwing if the
		// text is not an integer.
		return Integer.parseInt(text(launch(PaymentQueryActivity.class), R.id.payment_query_my_income));
	}

	/** Logs in and starts the older home, which its tab pages start their next screens through. */
	private static MainPageActivity home() {
		login(SEED_PHONE, SEED_PASSWORD);
		// Drops activities started during login, so the first next() in a test sees what the home
		// itself launches.
		shadowOf(app()).clearNextStartedActivities();
		return launch(MainPageActivity.class);
	}

	/** Taps a tab of the older home and waits for it to be chosen; returns the screen it starts. */
	private static Intent tab(MainPageActivity home, int tabId, String tag) {
		click(home, tabId);
		// The click only requests the tab change; the wait makes sure the tab host has switched
		// before its current spec is read.
		waitUntil(() -> tag.equals(home.getTabHost().getCurrentTabTag()));
		// The content intent of the current tab spec names the screen class the tab shows.
		return shadowOf(shadowOf(home.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
	}

	@Test
	public void olderHomeOpensItsTabsOffersTheNewVersionAndAsksBeforeExit() {
		// A newer version on the server makes the home's version check start the update screen
		// with its release notes.
		SERVER.setLatestVersion(2);
		MainPageActivity home = home();
		// Seed intro of the latest version, from the server's version check.
		assertTrue(texts(next(UpdateActivity.class)).contains("1. 任务中心改版\n2. 修复已知问题"));
		assertEquals("任务", home.getTabHost().getCurrentTabTag());

		// Each tab's content intent is returned; the shop's is also launched on its own to confirm
		// that its screen renders.
		Intent shop = tab(home, R.id.ll_tab1, "返利");
		assertEquals(NewMainActivity.class.getName(), shop.getComponent().getClassName());
		assertTrue(texts(launch(NewMainActivity.class, shop)).contains("网购返利"));
		Intent me = tab(home, R.id.ll_tab3, "我的");
		assertEquals(MemberCenterActivity.class.getName(), me.getComponent().getClassName());

		// A second press within two seconds would end the process (System.exit), so only the first is pressed.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first press only warns with a toast; the screen keeps running.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
	}

	@Test
	public void feedListsNewestFirstPagesOnAndSignInCreditsTheReward() {
		home();
		int before = balance();
		// Opening the feed starts the app's guide screen, the class named ShadowActivity in the
		// app's activity package, not Robolectric's shadow; one tap closes it.
		IndexActivity index = launch(IndexActivity.class);
		// The sign-in guide covers the feed until it is tapped away, once.
		ShadowActivity guide = next(ShadowActivity.class);
		click(guide, R.id.shadow_content_layout);
		assertTrue(guide.isFinishing());

		List<List<String>> rows = rows(index, R.id.index_main_radio_list);
		// The first page holds 10 rows; without() drops each row's second text, which the
		// assertions leave unchecked.
		assertEquals(10, rows.size());
		assertEquals(Arrays.asList("阿杰", "通过淘宝返利下单，获得返利2.45元", "补水面膜 10片装", "49.00", "原价¥99.00"),
				without(rows.get(0), 1));
		assertEquals(Arrays.asList("老王", "兑换了￥30话费"), without(rows.get(2), 1));
		// Pulling down reloads from the start and must give exactly the same rows.
		index.onPullDownToRefresh(null);
		settle();
		assertEquals(rows, rows(index, R.id.index_main_radio_list));

		// The feed's right header button signs in, adding 20 C币 to the balance read before.
		click(index, R.id.head_right_layout);
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 20, balance());
		// A second visit to the feed starts no guide screen.
		launch(IndexActivity.class);
		assertNull(shadowOf(app()).getNextStartedActivity());

		// A task row opens that task's page.
		click(row(index, R.id.index_main_radio_list, 1).findViewById(R.id.index_radio_item_task_layout));
		assertTrue(texts(next(TaskInfoActivity.class)).contains("晒出你的年货清单"));
	}

	/**
	 * Copies the row and removes the text at index from the copy, leaving the caller's list
	 * intact.
	 */
	private static List<String> without(List<String> row, int index) {
		List<String> out = new ArrayList<>(row);
		out.remove(index);
		return out;
	}

	/** The goods titles of a two-goods-a-row list, in order. */
	private static List<String> titles(Activity activity) {
		// A row shows up to two goods; its second title is text 3 when the row has more than three
		// texts, so a full row adds two titles and a half row adds one.
		List<String> out = new ArrayList<>();
		for (List<String> row : rows(activity, R.id.ptrlv_new_main_list)) {
			out.add(row.get(0));
			if (row.size() > 3) out.add(row.get(3));
		}
		return out;
	}

	@Test
	public void shopHomeShowsBannersAndGoodsAndOpensItemsAndLinks() {
		home();
		NewMainActivity shop = launch(NewMainActivity.class);
		// One indicator point per banner, three here.
		assertEquals(3, ((ViewGroup) shop.findViewById(R.id.linear_points)).getChildCount());
		List<String> goods = titles(shop);
		// 20 titles read across all data rows, paired two per row.
		assertEquals(20, goods.size());
		assertEquals(Arrays.asList("珍珠耳钉 简约气质款", "双肩包 大容量通勤"), goods.subList(0, 2));

		ViewPager banners = (ViewPager) shop.findViewById(R.id.autovp_headview);
		click(banners.getChildAt(0));
		Intent web = nextIntent();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The banner's link is built on the server's base address and passed in the intent_data
		// extra.
		assertEquals(SERVER.baseUrl() + "page?id=spring", web.getStringExtra("intent_data"));

		// An item opens on the trade stand-in (which answers unpaid), not in a web page.
		ListView list = ((PullToRefreshListView) shop.findViewById(R.id.ptrlv_new_main_list)).getRefreshableView();
		// Scrolls so that the first data row, after the header views, becomes child 0 of the list.
		list.setSelection(list.getHeaderViewsCount());
		settle();
		// Tapping the first good records its item id with LocalItemService, and no activity is
		// started.
		click(list.getChildAt(0).findViewById(R.id.ll_item1));
		List<Long> shown = LocalItemService.getInstance().getShownItemIds();
		assertEquals(Long.valueOf(520000000001L), shown.get(shown.size() - 1));
		assertNull(shadowOf(app()).getNextStartedActivity());

		click(shop, R.id.rel_newmain_tao_rebate);
		// The Taobao link carries the signed-in user's uid.
		assertEquals("http://shop.example/taobao/search?uid=10001", nextIntent().getStringExtra("intent_data"));

		click(shop, R.id.head_left_layout);
		// The left header opens a popup menu of three entries; the third starts help through the
		// WebView action with a local asset page, and the menu closes.
		Dialog menu = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList("我的订单", "邀请好友", "帮助中心"), texts(menu.getWindow().getDecorView()));
		ViewGroup container = (ViewGroup) menu.findViewById(R.id.popup_content_container);
		click(container.getChildAt(2));
		Intent help = nextIntent();
		assertEquals("com.valnefen.purchase.WebView", help.getAction());
		assertEquals("file:///android_asset/help.html", help.getStringExtra("intent_data"));
		assertFalse(menu.isShowing());
	}

	@Test
	public void taobaoSearchSuggestsTitlesAndOpensTheSearch() throws Exception {
		home();
		NewMainActivity shop = launch(NewMainActivity.class);
		click(shop, R.id.head_right_layout);
		TaobaoFindActivity1 find = next(TaobaoFindActivity1.class);
		edit(find, R.id.edit_search, "耳机");
		ListView suggestions = (ListView) find.findViewById(R.id.search_listview);
		// Suggestions arrive asynchronously, so the wait lasts until the adapter exists and has at
		// least one row.
		waitUntil(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() > 0);
		assertEquals("无线蓝牙耳机", texts(suggestions.getAdapter().getView(0, null, suggestions)).get(0));
		// A null view is passed, so this relies on the item listener using only the position.
		suggestions.performItemClick(null, 0, 0);
		String url = next(WebViewActivity.class).getIntent().getStringExtra("intent_data");
		// The q parameter must equal the first suggestion encoded as UTF-8 and be followed by "&",
		// so the whole value is checked, not a prefix.
		assertTrue(url, url.contains("q=" + URLEncoder.encode("无线蓝牙耳机", "utf8") + "&"));
	}

	@Test
	public void introPagesLeadToTheOlderHome() {
		GuidanceActivity intro = launch(GuidanceActivity.class);
		ViewPager pager = (ViewPager) intro.findViewById(R.id.guidance_pager);
		// Three pages; the close layout should be visible on only one of them.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		settle();
		View begin = null;
		// The pager keeps neighbouring pages as children, so each child is checked; assertNull
		// fails if more than one shows the close layout.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(R.id.rel_guidance_close).getVisibility() == View.VISIBLE) {
				assertNull(begin);
				begin = pager.getChildAt(i).findViewById(R.id.iv_guidance_close);
			}
		}
		// Tapping the close image starts the older home and finishes the intro.
		click(begin);
		next(MainPageActivity.class);
		assertTrue(intro.isFinishing());
	}

	@Test
	public void pushMessageRaisesANotificationThatOpensTheScreenItNames() {
		// Type 4 opens a goods category titled by goods_title and keyed by goods_key; key 4 is
		// menswear.
		Intent open = push("\"type\":\"4\",\"title\":\"男装上新\",\"text\":\"男装专场今日更新\",\"goods_title\":\"男装\",\"goods_key\":\"4\"");
		GoodsViewActivity goods = launch(GoodsViewActivity.class, open);
		assertEquals("男装", text(goods, R.id.ctitle_tv));
		assertEquals(MENSWEAR, titles(goods));

		// Type 2 opens the task page chosen by task_id.
		open = push("\"type\":\"2\",\"title\":\"新任务\",\"text\":\"答题赚C币\",\"task_id\":\"4\",\"task_type\":\"4\"");
		assertTrue(texts(launch(TaskInfoActivity.class, open)).contains("购物返利小知识"));

		// A category with no goods ends loading.
		open = push("\"type\":\"4\",\"title\":\"新专场\",\"text\":\"敬请期待\",\"goods_title\":\"新专场\",\"goods_key\":\"99\"");
		// Category 99 has no goods, yet the loading view must end up gone.
		goods = launch(GoodsViewActivity.class, open);
		assertEquals(View.GONE, goods.findViewById(R.id.lv_goods_loading).getVisibility());
	}

	/** Delivers a push message with the given extra fields; returns what its notification opens. */
	private static Intent push(String extra) {
		// The extra fields are wrapped into the message JSON, with after_open set to go_custom in
		// the body.
		String body = "{\"body\":{\"after_open\":\"go_custom\"},\"extra\":{" + extra + "}}";
		// Pulls out the "title" value for the wait; the pattern needs a quote right before title,
		// so goods_title never matches, and the menswear message yields "男装上新", not "男装".
		String title = extra.replaceAll(".*\"title\":\"([^\"]*)\".*", "$1");
		// As the push SDK starts its service: the message JSON in the "body" extra.
		Intent message = new Intent(app(), MyPushIntentService.class).putExtra("body", body);
		// Creates the service and delivers one start command with start id 1.
		Robolectric.buildService(MyPushIntentService.class, message).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Each message replaces the one still shown.
		waitUntil(() -> shadowOf(manager).size() == 1
				&& title.equals(shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle()));
		// The saved intent inside the notification's PendingIntent is what tapping the
		// notification would start.
		return shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
	}

	/** The seed's menswear (category 4), newest first. */
	private static final List<String> MENSWEAR = Arrays.asList("男士纯棉T恤", "男士休闲长裤", "男士运动短袜 5双", "男士棒球帽");

	@Test
	public void secondSignInOnOneDayIsRefused() {
		home();
		int before = balance();
		NewMainActivity shop = launch(NewMainActivity.class);
		// Signing in from the shop and from the feed share one daily limit: the second attempt is
		// refused, and the balance rises by 20 only once.
		click(shop, R.id.rel_newmain_sign);
		assertEquals("签到成功，获得20C币", ShadowToast.getTextOfLatestToast());
		IndexActivity index = launch(IndexActivity.class);
		click(index, R.id.head_right_layout);
		assertEquals("今天已经签到过了，明天再来吧", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 20, balance());
	}

	@Test
	public void feedEndsAfterItsLastPage() {
		home();
		IndexActivity index = launch(IndexActivity.class);
		// Two pull-ups: the first loads the next page and the second finds nothing more, so 12
		// rows remain, with the last entry at index 11.
		index.onPullUpToRefresh(null);
		settle();
		index.onPullUpToRefresh(null);
		settle();
		List<List<String>> rows = rows(index, R.id.index_main_radio_list);
		assertEquals(12, rows.size());
		assertEquals(Arrays.asList("糖糖", "买了这件宝贝，获得返利2.95元", "儿童绘本 10册", "59.00", "原价¥120.00"),
				without(rows.get(11), 1));
	}

	@Test
	public void categoryShowsOnlyItsGoods() {
		home();
		click(launch(NewMainActivity.class), R.id.rel_newmain_sort);
		ShoppingSortActivity sort = next(ShoppingSortActivity.class);
		GridView grid = (GridView) sort.findViewById(R.id.gv_shopping_sort);
		View menswear = null;
		List<String> names = new ArrayList<>();
		// Grid cells are read in order, collecting every name, and the menswear cell's clickable
		// layout is kept for the tap.
		for (int i = 0; i < grid.getChildCount(); i++) {
			List<String> cell = texts(grid.getChildAt(i));
			names.addAll(cell);
			if (cell.contains("男装")) menswear = grid.getChildAt(i).findViewById(R.id.rel_shopping_item);
		}
		// All ten category names, in grid order.
		assertEquals(Arrays.asList("9.9包邮", "配饰", "鞋包", "家居", "男装", "女装", "化妆品", "母婴", "美食", "数码"), names);
		click(menswear);
		GoodsViewActivity goods = next(GoodsViewActivity.class);
		assertEquals("男装", text(goods, R.id.ctitle_tv));
		assertEquals(MENSWEAR, titles(goods));
	}
}
