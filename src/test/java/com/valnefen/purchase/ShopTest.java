/*
 * Robolectric tests of the shopping screens: the goods list and its paging, category and search
 * navigation, item display through the registered ItemService, and the rebate orders pager.
 * openShop and openOrders log the seed user in and reach their screen through the real tile or
 * menu click. Rows are fetched through row, which scrolls a list until the wanted row is laid out
 * before returning it. Item display is checked through LocalItemService's record of shown item
 * ids. After each test the ItemService registration is reset, so a paying service installed by one
 * test does not reach the next.
 */
package com.valnefen.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.LocalItemService;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.activity.MainActivity2;
import com.valnefen.purchase.activity.SearchActivity;
import com.valnefen.purchase.activity.ShopSortActivity;
import com.valnefen.purchase.activity.ShopWebActivity;
import com.valnefen.purchase.activity.ShoppingMainActivity;
import com.valnefen.purchase.activity.ShoppingOrderActivity;
import com.valnefen.purchase.activity.ShoppingTypeDetailsActivity;
import com.valnefen.purchase.activity.UserCenterActivity;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Shopping: goods, categories, search with suggestions, buying through the trade stand-in, rebate orders. */
public class ShopTest extends AppHarness {

	@After
	public void unpaidTradeAgain() {
		// Registering null replaces whatever service a test installed.
		AlibabaSDK.registerService(ItemService.class, null);
	}

	/** Logs the seed user in and opens the shopping home from the home screen's tile. */
	private static ShoppingMainActivity openShop() {
		login(SEED_PHONE, SEED_PASSWORD);
		MainActivity2 home = launch(MainActivity2.class);
		// Drops activities queued by the login and the launch, so next finds the one the tile
		// starts.
		shadowOf(app()).clearNextStartedActivities();
		click(home, R.id.new_main_shopping);
		return next(ShoppingMainActivity.class);
	}

	/** Logs the seed user in and opens the rebate orders from the user centre. */
	private static ShoppingOrderActivity openOrders() {
		login(SEED_PHONE, SEED_PASSWORD);
		UserCenterActivity centre = launch(UserCenterActivity.class);
		shadowOf(app()).clearNextStartedActivities();
		click(centre, R.id.usercenter_shopping_orders);
		return next(ShoppingOrderActivity.class);
	}

	private static ListView list(Activity activity, int pullListId) {
		return ((PullToRefreshListView) activity.findViewById(pullListId)).getRefreshableView();
	}

	/** The number of data rows (not headers) of a list. */
	private static int rows(ListView list) {
		// The cast holds only for lists with header or footer views; the wrapped adapter's count
		// leaves those views out.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Scrolls the list to data row n, as a user would, and returns that row. */
	private static View row(AbsListView list, int n) {
		// With h header views, data row n sits at adapter position n + h; a GridView has no
		// headers, so n is used as it is.
		int position = n + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		list.setSelection(position);
		settle();
		// After setSelection scrolls the row into view, its child index is its position minus the
		// first visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void clickRow(AbsListView list, int n) {
		View row = row(list, n);
		int position = list.getPositionForView(row);
		// performItemClick fires the list's item-click listener as a tap would, using the row's
		// real position and id.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		settle();
	}

	private static List<Long> shownItems() {
		// LocalItemService is a single shared instance, so its list grows across the whole test
		// run.
		return LocalItemService.getInstance().getShownItemIds();
	}

	private static long lastShownItem() {
		List<Long> shown = shownItems();
		// Fails with an exception if no item has been shown yet.
		return shown.get(shown.size() - 1);
	}

	private static String loadedUrl(Activity activity, int webViewId) {
		return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
	}

	@Test
	public void shoppingTileShowsBannersAndNewestGoodsAndABannerOpensItsPage() {
		ShoppingMainActivity shop = openShop();
		assertTrue(texts(shop).containsAll(Arrays.asList("春季焕新", "9.9包邮专场", "新人专享")));

		ListView goods = list(shop, R.id.shopping_main_list);
		assertEquals(10, rows(goods));
		View first = row(goods, 0);
		// Each row holds two goods, each giving three texts: a name, a price and a second price.
		assertEquals(Arrays.asList("珍珠耳钉 简约气质款", "￥29.9", "￥59.0", "双肩包 大容量通勤", "￥89.0", "￥159.0"),
				texts(first));
		// Newest-goods marks: the right good of the first row shows one, and the left good of the
		// last row only hides it, keeping its space.
		assertEquals(View.VISIBLE, first.findViewById(R.id.shopping_main_goods_item_right_new).getVisibility());
		View last = row(goods, 9);
		assertEquals("男士运动短袜 5双", texts(last).get(0));
		assertEquals(View.INVISIBLE, last.findViewById(R.id.shopping_main_goods_item_left_new).getVisibility());

		ViewGroup banners = (ViewGroup) shop.findViewById(R.id.shopping_main_head_banner_image_container);
		click(banners.getChildAt(0));
		ShopWebActivity web = next(ShopWebActivity.class);
		assertEquals(SERVER.baseUrl() + "page?id=spring", loadedUrl(web, R.id.shop_web_webview));
	}

	@Test
	public void pullingUpLoadsTheLastPageThenSaysAllLoadedAndPullingDownStartsAgain() {
		ShoppingMainActivity shop = openShop();
		PullToRefreshListView pull = (PullToRefreshListView) shop.findViewById(R.id.shopping_main_list);
		ListView goods = pull.getRefreshableView();

		// The refresh callbacks are called directly instead of simulating a pull gesture.
		shop.onPullUpToRefresh(pull);
		settle();
		// The second page adds a single row, taking the count from 10 to 11.
		assertEquals(11, rows(goods));
		assertEquals(Arrays.asList("数据线 1米快充", "￥15.0", "￥29.0", "蓝牙音箱 便携款", "￥99.0", "￥169.0"),
				texts(row(goods, 10)));

		shop.onPullUpToRefresh(pull);
		settle();
		// A third pull finds no more pages, so only a toast appears and the count stays at 11.
		assertEquals("已经全部加载完毕", ShadowToast.getTextOfLatestToast());
		assertEquals(11, rows(goods));

		shop.onPullDownToRefresh(pull);
		settle();
		// Pulling down reloads the first page in place of all loaded pages, so the count is back
		// to 10.
		assertEquals(10, rows(goods));
	}

	@Test
	public void categoryIconsAndTheMoreGridListThatCategorysGoods() {
		ShoppingMainActivity shop = openShop();
		click(shop, R.id.shopping_main_head_type_clothes);
		ShoppingTypeDetailsActivity clothes = next(ShoppingTypeDetailsActivity.class);
		assertTrue(texts(clothes).contains("女装"));
		ListView list = list(clothes, R.id.shopping_type_details_list);
		// One row here means two goods, as the six texts show.
		assertEquals(1, rows(list));
		assertEquals(Arrays.asList("女士针织开衫", "￥99.0", "￥199.0", "碎花连衣裙", "￥119.0", "￥239.0"),
				texts(row(list, 0)));

		click(shop, R.id.shopping_main_head_type_more);
		ShopSortActivity sort = next(ShopSortActivity.class);
		GridView grid = (GridView) sort.findViewById(R.id.shop_sort_grid);
		// The grid has no headers, so category 9 is both row 9 and adapter position 9.
		assertEquals(10, grid.getCount());
		assertEquals(Arrays.asList("数码"), texts(row(grid, 9)));
		clickRow(grid, 9);
		ShoppingTypeDetailsActivity digital = next(ShoppingTypeDetailsActivity.class);
		assertTrue(texts(digital).contains("数码"));
		list = list(digital, R.id.shopping_type_details_list);
		assertEquals(2, rows(list));
		assertEquals("无线蓝牙耳机", texts(row(list, 0)).get(0));
		// Index 3 is the name of the row's second good.
		assertEquals("蓝牙音箱 便携款", texts(row(list, 1)).get(3));
	}

	@Test
	public void typingAsksSuggestionsAndChoosingOneOpensTheSearchPage() throws Exception {
		ShoppingMainActivity shop = openShop();
		click(shop, R.id.shopping_main_search);
		SearchActivity search = next(SearchActivity.class);
		EditText input = (EditText) search.findViewById(R.id.search_input);
		ListView suggestions = (ListView) search.findViewById(R.id.search_result_list);

		input.setText("耳");
		// Suggestions arrive asynchronously, so the test waits until the list is visible before
		// reading it.
		waitUntil(() -> suggestions.getVisibility() == View.VISIBLE);
		settle();
		assertEquals(2, suggestions.getCount());
		assertTrue(texts(row(suggestions, 0)).containsAll(Arrays.asList("无线蓝牙耳机", "约960件商品")));
		clickRow(suggestions, 1);
		ShopWebActivity web = next(ShopWebActivity.class);
		// URLEncoder uses form encoding, so the space in the good's name becomes a plus sign.
		assertEquals("http://ai.m.taobao.com/search.html?q=" + URLEncoder.encode("珍珠耳钉 简约气质款", "utf-8")
				+ "&pid=YOUR_TAOBAO_PID&unid=10001f9", loadedUrl(web, R.id.shop_web_webview));
		// an item link on the search page goes to the trade stand-in, not into the page
		WebView page = (WebView) web.findViewById(R.id.shop_web_webview);
		WebView goodsWeb = (WebView) web.findViewById(R.id.shop_web_goods_web);
		String item = "https://h5.m.taobao.com/awp/core/detail.htm?id=520000000001&ali_trackid=2:x";
		// A true return keeps the search page from loading the item link. Calling onPageStarted on
		// the second WebView with its last loaded URL then makes the item show, and the shown id
		// matches the link's id parameter.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, item));
		shadowOf(goodsWeb).getWebViewClient().onPageStarted(goodsWeb, shadowOf(goodsWeb).getLastLoadedUrl(), null);
		settle();
		assertEquals(520000000001L, lastShownItem());

		input.setText("");
		settle();
		// Emptying the input hides the suggestions and brings back the placeholder image.
		assertEquals(View.GONE, suggestions.getVisibility());
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_content_image).getVisibility());
		// Input of only a space counts as empty: the search button shows a toast and starts
		// nothing.
		input.setText(" ");
		settle();
		click(search, R.id.search_button);
		assertEquals(search.getString(R.string.search_input_empty), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void aGoodsRowOpensTheItemUnpaidLeavingNoOrder() {
		ShoppingMainActivity shop = openShop();
		// The count is taken first because shown items from earlier tests are still in the shared
		// list.
		int before = shownItems().size();
		View first = row(list(shop, R.id.shopping_main_list), 0);
		// The right layout of row 0 is the row's second good, whose id is 520000000004.
		click(first.findViewById(R.id.shopping_main_goods_item_right_layout));
		assertEquals(before + 1, shownItems().size());
		assertEquals(520000000004L, lastShownItem());
		assertEquals("10001f9", LocalItemService.getInstance().getLastTaokeParams().unionId);

		ShoppingOrderActivity orders = openOrders();
		ViewPager pager = (ViewPager) orders.findViewById(R.id.shopping_order_view_pager);
		ListView pending = list(pager, 0);
		// Without a paying ItemService no order is recorded, so the open orders keep the two seed
		// orders.
		assertEquals(2, rows(pending));
	}

	/** The pager's page at position p, found where the pager laid it out. */
	private static ListView list(ViewPager pager, int p) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// Pager children are not kept in page order, so page p is found by its left edge at p
			// times the pager's width; with a width of 1080, page 1 starts at 1080. Only pages the
			// pager has laid out can be found.
			if (page.getLeft() == p * pager.getWidth()) {
				return ((PullToRefreshListView) page.findViewById(R.id.shopping_order_list)).getRefreshableView();
			}
		}
		throw new AssertionError("no page " + p);
	}

	@Test
	public void userCentreShowsOpenAndSettledOrdersAndASettledOrderOpensItsItem() {
		ShoppingOrderActivity orders = openOrders();
		ViewPager pager = (ViewPager) orders.findViewById(R.id.shopping_order_view_pager);
		ListView pending = list(pager, 0);
		assertEquals(2, rows(pending));
		assertTrue(texts(row(pending, 0)).containsAll(Arrays.asList("订单号：2024032000101", "已付款", "婴儿湿巾 80抽")));
		assertTrue(texts(row(pending, 1)).containsAll(Arrays.asList("订单号：2024032000102", "已确认收货", "儿童绘本 10册")));

		click(orders, R.id.shopping_order_tab_incomplete);
		// The tab click moves the pager to page 1 and moves the selected state from one tab to the
		// other.
		assertEquals(1, pager.getCurrentItem());
		assertTrue(orders.findViewById(R.id.shopping_order_tab_incomplete).isSelected());
		assertFalse(orders.findViewById(R.id.shopping_order_tab_complete).isSelected());
		ListView settled = list(pager, 1);
		assertEquals(3, rows(settled));
		assertTrue(texts(row(settled, 0)).containsAll(Arrays.asList("订单号：2024031500002", "已付款", "纯棉四件套 1.8米床", "返利：300集分宝")));
		assertTrue(texts(row(settled, 1)).containsAll(Arrays.asList("已返利", "无线蓝牙耳机", "返利：650集分宝")));
		assertTrue(texts(row(settled, 2)).containsAll(Arrays.asList("已退款", "保温杯 500毫升")));

		clickRow(settled, 1);
		// Clicking a settled order shows that order's item through the item service.
		assertEquals(520000000017L, lastShownItem());
	}

	@Test
	public void aPaidOrderIsReportedAndAppearsAmongTheOpenOrders() {
		// The registered service reports payment at once with two order ids, and the app records
		// both orders and names the count in its toast.
		AlibabaSDK.registerService(ItemService.class, (activity, callback, settings, itemId, type, exParams, params) -> {
			TradeResult paid = new TradeResult();
			paid.paySuccessOrders = Arrays.asList(2024040100001L, 2024040100002L);
			callback.onPaySuccess(paid);
		});
		ShoppingMainActivity shop = openShop();
		click(row(list(shop, R.id.shopping_main_list), 0).findViewById(R.id.shopping_main_goods_item_left_layout));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("已记录2个订单"));

		ShoppingOrderActivity orders = openOrders();
		ListView pending = list((ViewPager) orders.findViewById(R.id.shopping_order_view_pager), 0);
		// Two seed orders plus the two new ones make 4, and the new ones come first.
		assertEquals(4, rows(pending));
		assertTrue(texts(row(pending, 0)).containsAll(Arrays.asList("订单号：2024040100001", "已付款")));
		assertTrue(texts(row(pending, 1)).containsAll(Arrays.asList("订单号：2024040100002", "已付款")));
	}
}
