/*
 * Drives the task screens through Robolectric as a user would: the task list inside the home's
 * tab, a game task page with its ranking, shares and game bridge, the joined-tasks list, the form
 * for requesting a task and the note screen that returns its text. Helpers reach into the
 * pull-to-refresh list to read the rows the adapter would draw and to fire its refresh listener
 * directly, in place of a touch gesture. Screens that a tap opens are taken from the queue of
 * started intents through the harness's next and nextIntent. Server state comes from the harness's
 * seed data, and some tests change it first through request calls made as other users.
 */
package com.valnefen.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.controller.LocalSocialService;
import com.umeng.socialize.controller.UMServiceFactory;
import com.valnefen.purchase.activity.GameTaskInfoActivity;
import com.valnefen.purchase.activity.GameTaskWebActivity;
import com.valnefen.purchase.activity.ImageDetailActivity;
import com.valnefen.purchase.activity.MainPageActivity;
import com.valnefen.purchase.activity.MessageTypeActivity;
import com.valnefen.purchase.activity.MyTasksActivity;
import com.valnefen.purchase.activity.SendTheTaskActivity;
import com.valnefen.purchase.activity.ShadowActivity;
import com.valnefen.purchase.activity.TaskActivity;
import com.valnefen.purchase.activity.TaskCommitActivity;
import com.valnefen.purchase.activity.TaskInfoActivity;
import com.valnefen.purchase.activity.WebViewActivity;
import com.valnefen.purchase.base.MyApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older version's task screens, started as the system would: the task list, a game task's page,
 * my tasks, the request to publish a task and the experience note.
 */
public class LegacyTaskTest extends AppHarness {

	/**
	 * setup() takes the activity through create, start, resume and becoming visible; settle then
	 * lets its first requests finish. The controller is returned, not the activity, so a test can
	 * later pause and resume it.
	 */
	private static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
		settle();
		return screen;
	}

	/**
	 * The older home, and its task tab as the tab host starts it (Robolectric's tab host embeds no
	 * activity, so the tab's intent is started beside the home that it slides on).
	 */
	private static TaskActivity taskTab() {
		// The home must exist before the tab, which relies on it being there.
		launch(MainPageActivity.class);
		return launch(TaskActivity.class);
	}

	private static ListView list(Activity screen, int id) {
		// PullToRefreshListView wraps a plain ListView; the rows, header and adapter all sit on
		// the inner list returned here.
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	/** The pull list's listener, called as the library calls it on a pull. */
	@SuppressWarnings("unchecked")
	private static PullToRefreshBase.OnRefreshListener2<ListView> pull(Activity screen, int id) throws Exception {
		// The library keeps its two-way listener in a private field, so it is read by reflection;
		// the test can then call onPullDownToRefresh or onPullUpToRefresh as a finished pull
		// would.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		return (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(screen.findViewById(id));
	}

	/** The task rows (the list's header left out), each drawn anew. */
	private static List<View> rowViews(ListView lv) {
		List<View> out = new ArrayList<>();
		// Positions skip headers at the start and footers at the end; for example, with one
		// header, twelve tasks and no footer the adapter count is 13 and i runs from 1 to 12.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			// A null convertView makes the adapter inflate a new row each time, so the rows
			// reflect the adapter's current data and no recycled view is reused.
			out.add(lv.getAdapter().getView(i, null, lv));
		}
		return out;
	}

	private static List<List<String>> rows(ListView lv) {
		List<List<String>> out = new ArrayList<>();
		for (View row : rowViews(lv)) out.add(texts(row));
		return out;
	}

	private static View row(ListView lv, String name) {
		for (View row : rowViews(lv)) {
			// The first row with any text equal to the name is taken; a name must match a whole
			// text, not part of one.
			if (texts(row).contains(name)) return row;
		}
		// The message lists every row's texts so a failure shows what the list held instead.
		throw new AssertionError("no row " + name + " in " + rows(lv));
	}

	private static boolean badge(View row) {
		// A row counts as done when its finish image is visible; GONE and INVISIBLE both count as
		// not done.
		return row.findViewById(R.id.img_task_finish).getVisibility() == View.VISIBLE;
	}

	/** Taps the entry of the task list's "more" popup; its action names the screen in the manifest. */
	private static String popupEntry(TaskActivity tasks, String entry) {
		// The right-hand header button opens the "more" popup as a dialog, which is then the
		// latest dialog.
		click(tasks, R.id.task_head_right_layout);
		ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.popup_content_container);
		for (int i = 0; i < items.getChildCount(); i++) {
			// Every child whose texts include the entry is tapped; a single match is expected, and
			// a tap starts the entry's screen.
			if (texts(items.getChildAt(i)).contains(entry)) click(items.getChildAt(i));
		}
		Intent intent = nextIntent();
		// resolveActivity matches the intent against the manifest's intent filters, so this yields
		// the class registered for the popup's action rather than a class the intent names.
		return app().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
	}

	/** The n texts shown after the given one. */
	private static List<String> after(List<String> shown, String text, int n) {
		int i = shown.indexOf(text);
		// The sublist starts right after the text's first occurrence; for example, with shown =
		// [..., "收益排行", "1200分", "阿杰", "980分", "糖糖", ...] and n = 4 it returns those four. It
		// throws when fewer than n texts follow.
		return shown.subList(i + 1, i + 1 + n);
	}

	private static String toast() {
		// Text of the most recent toast Robolectric recorded, or null when no toast was shown.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void taskListShowsEveryTaskWithTheUsersStateAndLeadsOn() throws Exception {
		// 老王 praises the user's post in task 2: one unread message.
		JSONArray posts = request("GET", "timeLine", "hid=10001&page=1").getJSONArray("data");
		// The timeline holds all of the seed user's posts; only those in task 2 get a praise,
		// which gives the one unread message counted below.
		for (int i = 0; i < posts.length(); i++) {
			if (posts.getJSONObject(i).getString("taskid").equals("2")) {
				asUser("13800000004", "GET", "ImgZan", "imgid=" + posts.getJSONObject(i).getString("id") + "&taskid=2");
			}
		}
		login(SEED_PHONE, SEED_PASSWORD);
		TaskActivity tasks = taskTab();
		// On the first visit the task tab also starts a guide overlay screen, which must be
		// confirmed before the list is read.
		ShadowActivity guide = next(ShadowActivity.class);
		assertTrue(texts(guide).contains("新任务上线啦，完成任务即可获得C币奖励"));
		click(guide, R.id.shadow_task_new_confirm);
		assertTrue(guide.isFinishing());

		ListView lv = list(tasks, R.id.pull_refresh_lv);
		// Twelve rows, with the header left out by rowViews.
		assertEquals(12, rowViews(lv).size());
		assertEquals(Arrays.asList("晒出你的年货清单", "难度：", "2人已参与", "剩余：198次", "奖励50C币"), rows(lv).get(0));
		assertTrue(badge(row(lv, "试用「记一笔」记账应用")));
		// The unread count in the header is the praise made at the start of the test.
		assertEquals("1", text(tasks, R.id.task_head_left_message_count));
		// The system config has come: it shows no app-trial entry.
		assertNotNull(((MyApplication) app()).getSystemConfig());
		assertFalse(texts(tasks).contains("应用试玩"));

		// Each popup entry is checked by the class its intent resolves to, so the manifest's
		// intent filters are tested too.
		assertEquals(MyTasksActivity.class.getName(), popupEntry(tasks, "我的任务"));
		assertEquals(SendTheTaskActivity.class.getName(), popupEntry(tasks, "发布任务"));
		click(tasks, R.id.task_head_left_layout);
		assertEquals(MessageTypeActivity.class.getName(), nextIntent().getComponent().getClassName());
		// The top tip opens a web page whose left title the intent carries.
		click(tasks, R.id.index_header_top_tips);
		Intent help = nextIntent();
		assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("新手帮助", help.getStringExtra("intent_lefttitle"));

		// A row opens its task on the app's own page; done there, it shows so here on a pull.
		click(row(lv, "购物返利小知识").findViewById(R.id.linTaskItem));
		TaskInfoActivity quiz = next(TaskInfoActivity.class);
		// The third answer is the one the server accepts, as the toast awaited below shows.
		click(quiz, R.id.view_task_info_ans_answer3);
		click(quiz, R.id.view_task_info_ans_send_ans);
		waitUntil(() -> "回答正确，获得20C币".equals(toast()));
		// Before a pull the list still holds its first load, so the row has no badge yet.
		assertFalse(badge(row(lv, "购物返利小知识")));
		// The listener is called with null in place of the pulled view; settle then lets the
		// reload finish.
		pull(tasks, R.id.pull_refresh_lv).onPullDownToRefresh(null);
		settle();
		View done = row(lv, "购物返利小知识");
		// After the answer the participant count is 1 and the remaining count is 499.
		assertEquals(Arrays.asList("购物返利小知识", "难度：", "1人已参与", "剩余：499次", "奖励20C币"), texts(done));
		assertTrue(badge(done));
	}

	@Test
	public void gameTaskPageShowsRanksSharesAndStartsTheGame() throws Exception {
		login(SEED_PHONE, SEED_PASSWORD);
		// The task id goes in as a string extra, as the screens that open this page put it.
		ActivityController<GameTaskInfoActivity> page = start(GameTaskInfoActivity.class,
				new Intent(app(), GameTaskInfoActivity.class).putExtra("task_id", "7"));
		GameTaskInfoActivity game = page.get();
		List<String> shown = texts(game);
		assertTrue(shown.contains("01首次玩游戏得10C币，分享成绩再得5C币。"));
		// The four texts after the ranking title are score and name pairs, highest first.
		assertEquals(Arrays.asList("1200分", "阿杰", "980分", "糖糖"), after(shown, "收益排行", 4));
		ViewGroup shots = (ViewGroup) game.findViewById(R.id.game_content_screen_shots_container);
		assertEquals(3, shots.getChildCount());
		// Tapping a screenshot opens the image screen with the same URL the screens test gives it.
		click(shots.getChildAt(0));
		assertEquals(SERVER.baseUrl() + "img/task_7_a_320x480.png",
				next(ImageDetailActivity.class).getIntent().getStringExtra("task_example_image_url"));

		// The social service is cast to LocalSocialService so the shares it has posted can be
		// counted; the count is taken before the tap to compare against.
		LocalSocialService umeng = (LocalSocialService) UMServiceFactory.getUMSocialService("com.valnefen.purchase");
		int shared = umeng.getPostedShares().size();
		click(game, R.id.game_bottom_share_circle);
		assertEquals(shared + 1, umeng.getPostedShares().size());
		// The shared link points at the game's page on the test server.
		assertEquals(SERVER.baseUrl() + "game/7", umeng.getPostedShares().get(shared).getTargetUrl());

		// Start opens the game as the app's own game task does; a first score pays the first play.
		click(game, R.id.game_bottom_begin);
		GameTaskWebActivity play = next(GameTaskWebActivity.class);
		// The first play is flagged by the isFirst extra.
		assertTrue(play.getIntent().getBooleanExtra("isFirst", false));
		WebView web = (WebView) play.findViewById(R.id.web_gametask);
		String url = shadowOf(web).getLastLoadedUrl();
		// The page loads with the user's id and the task id as query parameters.
		assertEquals(SERVER.baseUrl() + "game/7?id=10001&taskid=7", url);
		// The page-start callback is called by hand, as a real load would call it, before the
		// page's bridge is used.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		// The game reports scores through the JavaScript interface registered as JSaveScore; here
		// it is called straight from Java.
		Object bridge = shadowOf(web).getJavascriptInterface("JSaveScore");
		Method save = bridge.getClass().getMethod("save", String.class);
		// setAccessible lets reflection invoke the method even when the bridge's class itself is
		// not public.
		save.setAccessible(true);
		// A score of 1500 is higher than any seeded one, so the user moves to the top.
		save.invoke(bridge, "1500");
		settle();
		play.finish();
		// Closing the game and pausing and resuming the page runs it through what it does when the
		// user comes back to it.
		page.pause().resume();
		settle();
		assertEquals(Arrays.asList("1500分", "小鹿", "1200分", "阿杰"), after(texts(game), "收益排行", 4));
		// Still three screenshots after coming back, so the reload does not add them a second
		// time.
		assertEquals(3, shots.getChildCount());
		click(game, R.id.game_content_income_rank);
		// The income-rank tab shows the user's own best score with its label.
		assertEquals(Arrays.asList("1500分", "我的最高纪录"), after(texts(game), "收益排行", 2));
		click(game, R.id.game_bottom_begin);
		// The default is true, so false can only come from the extra: a second start is not a
		// first play.
		assertFalse(next(GameTaskWebActivity.class).getIntent().getBooleanExtra("isFirst", true));
	}

	@Test
	public void myTasksListsTheJoinedTasksAndARowOpensItsTask() {
		login(SEED_PHONE, SEED_PASSWORD);
		MyTasksActivity mine = launch(MyTasksActivity.class);
		ListView lv = list(mine, R.id.my_tasks_refresh);
		// The rows come in the server's order; the first has no income yet and shows a pending
		// text instead.
		assertEquals(Arrays.asList(
				Arrays.asList("萌宠照片点赞大赛", "难度：", "2人已参与", "收益统计中"),
				Arrays.asList("试用「记一笔」记账应用", "难度：", "1人已参与", "80C币"),
				Arrays.asList("美食照片点赞赛（已结束）", "难度：", "4人已参与", "500C币")), rows(lv));
		assertTrue(badge(row(lv, "试用「记一笔」记账应用")));
		click(row(lv, "试用「记一笔」记账应用").findViewById(R.id.linTaskItem));
		TaskInfoActivity task = next(TaskInfoActivity.class);
		// The task screen's first two texts are its kind and its title.
		assertEquals(Arrays.asList("体验任务", "试用「记一笔」记账应用"), texts(task).subList(0, 2));
	}

	@Test
	public void publishRequestIsSentAndKeptOnTheServer() {
		// The form works without a login; the request carries only the name and phone typed in.
		SendTheTaskActivity form = launch(SendTheTaskActivity.class);
		edit(form, R.id.task_tv, "新开的水果店想推广，找100人到店打卡");
		edit(form, R.id.task_tv_name, "王先生");
		edit(form, R.id.task_tv_phone, "13912345678");
		// The right-hand header button submits the form.
		click(form, R.id.head_right_layout);
		assertTrue(form.isFinishing());
		assertEquals("提交成功，我们会尽快与您联系", toast());
		// The server keeps each request as "name phone: content", and exactly one was made.
		assertEquals(Collections.singletonList("王先生 13912345678: 新开的水果店想推广，找100人到店打卡"), SERVER.taskRequests());
	}

	@Test
	public void experienceNoteComesBackAsTheResult() {
		TaskCommitActivity note = launch(TaskCommitActivity.class,
				new Intent(app(), TaskCommitActivity.class).putExtra("common_hint", "说说你的体验"));
		// The hint comes from the common_hint extra.
		assertEquals("说说你的体验", ((EditText) note.findViewById(R.id.activity_task_commit_content)).getHint().toString());
		// Submitting with an empty note shows a toast and keeps the screen open.
		click(note, R.id.head_right_layout);
		assertEquals("请输入心得后提交！", toast());
		assertFalse(note.isFinishing());
		edit(note, R.id.activity_task_commit_content, "很好用");
		// The counter counts characters: "很好用" is three.
		assertEquals("已输入3字", text(note, R.id.activity_task_commit_word_count));
		click(note, R.id.head_right_layout);
		assertTrue(note.isFinishing());
		// A result code of 1 and the note under task_commit_var are what the caller reads back.
		assertEquals(1, shadowOf(note).getResultCode());
		assertEquals("很好用", shadowOf(note).getResultIntent().getStringExtra("task_commit_var"));
	}

	@Test
	public void myTasksPageOnToTheLastPage() throws Exception {
		login(SEED_PHONE, SEED_PASSWORD);
		MyTasksActivity mine = launch(MyTasksActivity.class);
		ListView lv = list(mine, R.id.my_tasks_refresh);
		assertEquals(3, rowViews(lv).size());
		// The pull-up listener is called directly to ask for the next page, of which there is
		// none.
		pull(mine, R.id.my_tasks_refresh).onPullUpToRefresh(null);
		settle();
		assertEquals("没有更多任务了", toast());
		// After an empty page the list keeps its three rows.
		assertEquals(3, rowViews(lv).size());
	}

	@Test
	public void anEmptyOrIncompletePublishRequestIsRefusedByTheScreen() {
		SendTheTaskActivity form = launch(SendTheTaskActivity.class);
		// Checks run in a fixed order: the content first, then the phone's length, then the
		// contact name.
		click(form, R.id.head_right_layout);
		assertEquals("请填写内容", toast());
		edit(form, R.id.task_tv, "新开的水果店想推广");
		// Ten digits is refused; only eleven passes.
		edit(form, R.id.task_tv_phone, "1391234567");
		click(form, R.id.head_right_layout);
		assertEquals("请输入11位手机号", toast());
		edit(form, R.id.task_tv_phone, "13912345678");
		click(form, R.id.head_right_layout);
		assertEquals("请填写联系人姓名", toast());
		assertFalse(form.isFinishing());
		// No refused attempt reached the server.
		assertEquals(Collections.emptyList(), SERVER.taskRequests());
	}
}
