/*
 * Covers the message features end to end: the centre's unread counts and banners, the four message
 * lists and where their rows lead, the home screen's badges, and push messages turned into
 * notifications. Messages come from requests made through the harness as other seed users, such as
 * praising, commenting on or following the seed user, before the seed user logs in and opens the
 * screens. findPost runs before each test and stores the id of a known post to act on. push feeds
 * a payload through the push SDK entry point into the app's push service and returns the intent of
 * the notification that results, so routing and the per-kind switches are tested without a device.
 */
package com.valnefen.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.message.PushAgent;
import com.valnefen.purchase.activity.AppStartActivity;
import com.valnefen.purchase.activity.AttentionMessageDetailsActivity;
import com.valnefen.purchase.activity.CommentMessageDetailsActivity;
import com.valnefen.purchase.activity.EvaluateInfoActivity;
import com.valnefen.purchase.activity.LocalWebActivity;
import com.valnefen.purchase.activity.MainActivity2;
import com.valnefen.purchase.activity.MessageActivity;
import com.valnefen.purchase.activity.MessageSettingActivity;
import com.valnefen.purchase.activity.PraiseMessageActivity;
import com.valnefen.purchase.activity.ShoppingOrderActivity;
import com.valnefen.purchase.activity.ShoppingTypeDetailsActivity;
import com.valnefen.purchase.activity.SubmitEvaluateActivity;
import com.valnefen.purchase.activity.SystemMessageDetailsActivity;
import com.valnefen.purchase.activity.TaskInfoActivity;
import com.valnefen.purchase.activity.UserHomeActivity;
import com.valnefen.purchase.base.BaseApplication;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePushService;
import com.valnefen.purchase.utils.RebatePreferencesUtils;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Messages: the message centre, the four kinds of messages, the home badges and push notifications. */
public class MessageTest extends AppHarness {

	/**
	 * The phone of the seed user who praises, comments and replies in these tests.
	 */
	private static final String OTHER = "13800000004";// 老王, uid 10004

	/** The id of the seed user's (小鹿, uid 10001) post in task 2 that 老王 has not praised yet. */
	private String post;

	/**
	 * Scans the seed user's first timeline page for the post with this content; if the page lacks
	 * it, post stays null.
	 */
	@Before
	public void findPost() throws Exception {
		JSONArray posts = request("GET", "timeLine", "hid=10001&page=1").getJSONArray("data");
		for (int i = 0; i < posts.length(); i++) {
			if (posts.getJSONObject(i).getString("content").equals("记账应用界面很清爽，分类也全。")) {
				post = posts.getJSONObject(i).getString("id");
			}
		}
	}

	@Test
	public void messageTileShowsUnreadCountsAndBannersOpenPages() throws Exception {
		// A comment makes the centre show one unread comment.
		asUser(OTHER, "POST", "replyadd", "mainid=" + post + "&type=1&content=" + enc("分类真全"));
		asUser("13800000002", "GET", "cancelCare", "careid=10001");
		// Cancelling and then re-adding the follow gives one new follow message.
		asUser("13800000002", "GET", "addCare", "careid=10001");
		MessageActivity centre = openMessageCentre();

		// The counts appear as their own texts right after the comment and follow labels; praise
		// and system show none.
		assertEquals(List.of("消息中心", "系统消息", "赞", "评论", "1", "关注", "1", "新手资讯"), texts(centre));
		ViewGroup banners = (ViewGroup) centre.findViewById(R.id.message_novice_infomation_image_container);
		assertEquals(2, banners.getChildCount());
		click(banners.getChildAt(1));
		Intent web = nextIntent();
		assertEquals(LocalWebActivity.class.getName(), web.getComponent().getClassName());
		// The second banner opens the local web screen with the exchange page's URL.
		assertEquals(SERVER.baseUrl() + "page?id=exchange", web.getStringExtra("local_web_url"));
	}

	@Test
	public void eachKindListsItsMessagesAndOpensWhatTheyAreAbout() throws Exception {
		asUser(OTHER, "GET", "ImgZan", "imgid=" + post + "&taskid=2");
		asUser(OTHER, "POST", "replyadd", "mainid=" + post + "&type=1&content=" + enc("分类真全"));
		String comment = request("GET", "replylist", "mainid=" + post + "&type=1&page=1").getJSONArray("data")
				.getJSONObject(0).getString("id");
		asUser("13800000002", "GET", "cancelCare", "careid=10001");
		asUser("13800000002", "GET", "addCare", "careid=10001");
		MessageActivity centre = openMessageCentre();

		click(centre, R.id.message_system);
		SystemMessageDetailsActivity system = next(SystemMessageDetailsActivity.class);
		shows(system, "欢迎使用购物返利");
		ListView systemList = list(system, R.id.system_message_details_list);
		// Folded rows show only their titles, after the screen's own title.
		int welcome = texts(system).indexOf("欢迎使用购物返利") - 1;
		// The click position adds 1 for the list's pull header; for example the first row is item
		// 0 at list position 1.
		systemList.performItemClick(row(systemList, welcome), welcome + 1, welcome + 1);
		settle();
		// The unfolded row shows its full text.
		shows(system, "做任务、购物都能赚C币，满3000C币即可兑换话费、现金或集分宝。");

		click(centre, R.id.message_praise);
		PraiseMessageActivity praise = next(PraiseMessageActivity.class);
		shows(praise, "老王", "赞了你：记账应用界面很清爽，分类也全。");
		click(row(list(praise, R.id.praise_message_details_list), 0).findViewById(R.id.praise_message_reference));
		assertEquals(post, next(EvaluateInfoActivity.class).getIntent().getStringExtra("imageid"));
		click(row(list(praise, R.id.praise_message_details_list), 0).findViewById(R.id.praise_message_icon));
		// Tapping the avatar opens the praising user's home, uid 10004.
		assertEquals("10004", next(UserHomeActivity.class).getIntent().getStringExtra("userId"));

		click(centre, R.id.message_comment);
		CommentMessageDetailsActivity comments = next(CommentMessageDetailsActivity.class);
		shows(comments, "老王", "分类真全", "评论了你：记账应用界面很清爽，分类也全。");
		click(row(list(comments, R.id.comment_message_details_list), 0).findViewById(R.id.comment_message_reply));
		SubmitEvaluateActivity reply = next(SubmitEvaluateActivity.class);
		assertEquals("10004", reply.getIntent().getStringExtra("rid"));
		assertEquals(comment, reply.getIntent().getStringExtra("replyid"));
		// The reply screen gets the commenter, the comment and the post it belongs to.
		assertEquals(post, reply.getIntent().getStringExtra("imageid"));
		assertFalse(reply.isFinishing());

		click(centre, R.id.message_attention);
		AttentionMessageDetailsActivity follows = next(AttentionMessageDetailsActivity.class);
		shows(follows, "阿杰", "关注了你");
		click(row(list(follows, R.id.attention_message_details_list), 0).findViewById(R.id.praise_message_icon));
		assertEquals("10002", next(UserHomeActivity.class).getIntent().getStringExtra("userId"));
	}

	@Test
	public void praiseByAnotherUserRaisesThePraiseCountUntilItIsRead() throws Exception {
		MessageActivity centre = openMessageCentre();
		// With no praise yet, the praise item's badge is hidden.
		assertNull(badge(centre, R.id.message_praise));

		asUser(OTHER, "GET", "ImgZan", "imgid=" + post + "&taskid=2");
		centre = reopenMessageCentre();
		assertEquals("1", badge(centre, R.id.message_praise));
		click(centre, R.id.message_praise);
		next(PraiseMessageActivity.class);
		// Opening the praise list marks the praise as read, so a new visit shows no badge.
		assertNull(badge(reopenMessageCentre(), R.id.message_praise));
	}

	@Test
	public void homeBadgesShowWhatTheServerReportsAndOpeningMessagesClearsItsOwn() throws Exception {
		asUser(OTHER, "GET", "ImgZan", "imgid=" + post + "&taskid=2");
		logIn();
		drainStartedActivities();
		// Clears the stored first-login tag before the start screen runs.
		new RebatePreferencesUtils(app()).saveStartupFirstLoginTag(false);
		BaseApplication.mMainTips = null;// as in a new process
		launch(AppStartActivity.class);
		// The start screen fetches the home tips; the test waits for them to land in the shared
		// field.
		waitUntil(() -> BaseApplication.mMainTips != null);
		// Five seconds of clock time let the start screen's delay pass so it starts the home.
		advance(Duration.ofSeconds(5));
		Intent start = nextIntent();
		assertEquals(MainActivity2.class.getName(), start.getComponent().getClassName());
		// The home is built from the start screen's own intent, with whatever extras it carries.
		ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class, start).setup();
		MainActivity2 home = controller.get();
		settle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.new_main_message_tips).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.new_main_task_tips).getVisibility());
		// No apprentice news, so its badge is hidden.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.new_main_apprentice_tips).getVisibility());

		click(home, R.id.new_main_message);
		next(MessageActivity.class);
		// Pausing and resuming the home runs it as it runs when the user returns from the message
		// centre.
		controller.pause().resume();
		assertEquals(View.INVISIBLE, home.findViewById(R.id.new_main_message_tips).getVisibility());
		// Opening messages clears only the message badge; the task one stays.
		assertEquals(View.VISIBLE, home.findViewById(R.id.new_main_task_tips).getVisibility());
	}

	@Test
	public void pushOpensTheScreenItsKindNames() throws Exception {
		logIn();
		launch(MainActivity2.class);

		Intent task = push("{\"type\":\"2\",\"title\":\"新任务\",\"text\":\"快来领取\",\"task_type\":\"1\",\"task_id\":\"1\"}");
		assertEquals(TaskInfoActivity.class.getName(), task.getComponent().getClassName());
		// The push's task_type becomes an int extra and task_id a string one.
		assertEquals(1, task.getIntExtra("type", 0));
		assertEquals("1", task.getStringExtra("taskid"));
		launch(TaskInfoActivity.class, task);

		Intent goods = push("{\"type\":\"4\",\"title\":\"9.9包邮\",\"text\":\"上新了\",\"goods_key\":\"nine\",\"goods_title\":\"9.9包邮专场\"}");
		assertEquals(ShoppingTypeDetailsActivity.class.getName(), goods.getComponent().getClassName());
		// The goods list takes its title from the push.
		shows(launch(ShoppingTypeDetailsActivity.class, goods), "9.9包邮专场");

		assertEquals(SystemMessageDetailsActivity.class.getName(),
				push("{\"type\":\"system_msg\",\"title\":\"系统消息\",\"msg\":\"你好\"}").getComponent().getClassName());
		assertEquals(ShoppingOrderActivity.class.getName(),
				push("{\"type\":\"person_order\",\"title\":\"订单\",\"msg\":\"返利到账\"}").getComponent().getClassName());
	}

	@Test
	public void pushOfAKindSwitchedOffRaisesNoNotification() throws Exception {
		logIn();
		launch(MainActivity2.class);
		String praise = "{\"type\":\"zan_msg\",\"title\":\"新的赞\",\"msg\":\"老王赞了你\"}";
		String follow = "{\"type\":\"fens_msg\",\"title\":\"新的关注\",\"msg\":\"老王关注了你\"}";
		// One of no kind raises nothing.
		assertNull(push("{\"title\":\"通知\",\"msg\":\"你好\"}"));
		// Before the switch is turned off, a praise push opens the praise list.
		assertEquals(PraiseMessageActivity.class.getName(), push(praise).getComponent().getClassName());

		MessageSettingActivity settings = launch(MessageSettingActivity.class);
		flip(settings, R.id.message_setting_praise);
		// With the praise switch off, a praise push raises nothing, while follows still do.
		assertNull(push(praise));
		assertEquals(AttentionMessageDetailsActivity.class.getName(), push(follow).getComponent().getClassName());

		// A second flip turns praise pushes back on.
		flip(settings, R.id.message_setting_praise);
		assertEquals(PraiseMessageActivity.class.getName(), push(praise).getComponent().getClassName());
	}

	/** Taps a switch of the message settings and lets its animation end. */
	private static void flip(Activity settings, int switchId) {
		click(settings.findViewById(switchId).findViewById(R.id.switch_image_layout));
		// 300 ms lets the switch's animation end so its new state is stored.
		advance(Duration.ofMillis(300));
	}

	/**
	 * Hands a message with these extras to the app as the push SDK would, and runs the push
	 * service until it is done; the screen the resulting notification opens, or null when none
	 * was raised.
	 */
	private static Intent push(String extra) {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Old notifications are cleared first so one left from an earlier push cannot be read as
		// this one's.
		nm.cancelAll();
		// The SDK call must accept the message; it starts the app's push service.
		assertNotNull(PushAgent.deliverMessage(app(), "{\"extra\":" + extra + "}"));
		MessagePushService service = Robolectric.buildService(MessagePushService.class,
				shadowOf(app()).getNextStartedService()).create().startCommand(0, 1).get();
		// The service's own looper, read by field name, is idled so the work queued on it runs
		// before the check.
		shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
		// The app posts its notification with id 1000; none at that id means the push was dropped.
		Notification notification = shadowOf(nm).getNotification(1000);
		return notification == null ? null : shadowOf(notification.contentIntent).getSavedIntent();
	}

	private static String badge(MessageActivity centre, int itemId) {
		TextView tips = (TextView) centre.findViewById(itemId).findViewById(R.id.setting_view_tips);
		// null stands for a hidden badge, so tests can assert on it directly.
		return tips.getVisibility() == View.VISIBLE ? tips.getText().toString() : null;
	}

	/** Logs in as the seed user through the login screen, and waits until the session is stored. */
	private static void logIn() {
		login(SEED_PHONE, SEED_PASSWORD);
		// The login screen returns before the session is saved, so the test waits for the stored
		// login flag.
		waitUntil(() -> new RebatePreferencesUtils(app()).isLogin());
		settle();
	}

	/** Logs in as the seed user, opens the home screen and taps its message tile. */
	private static MessageActivity openMessageCentre() {
		logIn();
		// Empties the queue of started screens so next below takes the tile's intent, not one from
		// the login.
		drainStartedActivities();
		MainActivity2 home = launch(MainActivity2.class);
		click(home, R.id.new_main_message);
		MessageActivity centre = next(MessageActivity.class);
		// Waits for the centre's data before any test reads its counts.
		loaded(centre);
		return centre;
	}

	/** The message centre as it shows when the user comes back to it. */
	private static MessageActivity reopenMessageCentre() {
		return loaded(launch(MessageActivity.class));
	}

	/**
	 * Waits for the centre's banners; its counts were asked for at the same time and are done
	 * once the app settles after that.
	 */
	private static MessageActivity loaded(MessageActivity centre) {
		waitUntil(() -> ((ViewGroup) centre.findViewById(R.id.message_novice_infomation_image_container))
				.getChildCount() > 0);
		settle();
		return centre;
	}

	/** Waits until the screen shows all these texts. */
	private static void shows(Activity activity, String... expected) {
		// Polls until every expected text appears, since lists load in the background.
		waitUntil(() -> texts(activity).containsAll(List.of(expected)));
	}

	private static void drainStartedActivities() {
		// Each call removes one intent; the loop ends when the queue is empty.
		while (shadowOf(app()).getNextStartedActivity() != null) {
		}
	}

	private static ListView list(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** The view of the list's item, past the pull-to-refresh header. */
	private static View row(ListView list, int item) {
		// Measuring and laying out at a fixed 720 by 1280 makes the list create its visible child
		// views.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		// Child views start at the first visible position and include the header; for example item
		// 0 with one header and first visible 0 is child 1.
		return list.getChildAt(item + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}
}
