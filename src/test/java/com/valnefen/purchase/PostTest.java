/*
 * Robolectric tests of task posts against seed posts on the test server. Each test builds a task
 * page from taskIntent, then moves to the post list, the praise ranking, the post page or the
 * picture viewer. Rows are found by walking the view tree. open and back keep an
 * ActivityController, so a test can bring an earlier screen back and see what it shows. posts, row
 * and collectRows read praise rows from any view tree, while comments and comment read the post
 * page's list. Praising, commenting and reporting change server state, and later steps in the same
 * test depend on those changes.
 */
package com.valnefen.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.polites.android.GestureImageView;
import com.valnefen.purchase.activity.BindPhoneActivity;
import com.valnefen.purchase.activity.EvaluateInfoActivity;
import com.valnefen.purchase.activity.EvaluateListActivity;
import com.valnefen.purchase.activity.LoginActivity;
import com.valnefen.purchase.activity.PictureViewActivity;
import com.valnefen.purchase.activity.PraiseRankActivity;
import com.valnefen.purchase.activity.SubmitEvaluateActivity;
import com.valnefen.purchase.activity.TaskInfoActivity;
import com.valnefen.purchase.adapter.EvaluateListPagerAdapter;
import com.valnefen.purchase.bean.EvaluateInfoBean;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.view.PraiseItemView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Posts of a task: the hot/new lists and the praise ranking, praise and report, the post page
 * with its comments and replies, and the full-screen picture. A tall screen lets the lists lay
 * out every row.
 */
@Config(qualifiers = "h2000dp")
public class PostTest extends AppHarness {

	/** Seed user 老王 (uid 10004): has a bound phone and has praised nothing in task 1. */
	private static final String WANG = "13800000004";
	/** The two posts of task 1: 阿杰's with 2 praises and 2 comments, 糖糖's (newer) with 1. */
	private static final String POST_JIE = "买了一箱坚果和两盒茶叶，过年走亲戚刚好。";
	private static final String POST_TANG = "年货终于买齐啦。";

	@Test
	public void seeAllListsPostsHottestAndNewestAndThePraiseRanking() {
		// Type 1, task 1 holds the two seed posts above.
		TaskInfoActivity task = launch(TaskInfoActivity.class, taskIntent(1, 1));
		click(task, R.id.task_info_audi_see_all);
		EvaluateListActivity list = next(EvaluateListActivity.class);
		// Page 0 puts the post with more praises first, while page 1 puts the newer post first.
		assertEquals(Arrays.asList(POST_JIE, POST_TANG), posts(page(list, 0)));
		click(list, R.id.evaluate_list_new_layout);
		// Tapping the new tab moves the pager to page 1.
		assertEquals(1, ((ViewPager) list.findViewById(R.id.evaluate_list_pagers)).getCurrentItem());
		assertEquals(Arrays.asList(POST_TANG, POST_JIE), posts(page(list, 1)));

		TaskInfoActivity contest = launch(TaskInfoActivity.class, taskIntent(6, 8));
		click(contest, R.id.task_info_praise_see_all);
		PraiseRankActivity rank = next(PraiseRankActivity.class);
		assertEquals(Arrays.asList("妈妈牌红烧肉。", "第一次做水煮鱼。", "周末烤的蛋糕。", "冬至包饺子。"),
				posts(rank.getWindow().getDecorView()));
		List<String> shown = texts(rank);
		// Collections.frequency counts exact matches, so each status label is counted once per
		// ranked row that shows it.
		assertEquals(3, Collections.frequency(shown, "已发奖"));
		assertEquals(1, Collections.frequency(shown, "已作废"));
	}

	@Test
	public void aPostIsPraisedOnceAndReportedWithTheChosenReason() {
		loginAs(WANG);
		// The task page is kept as a controller so it can be brought back after the list closes.
		ActivityController<TaskInfoActivity> taskPage = open(TaskInfoActivity.class, taskIntent(1, 1));
		click(taskPage.get(), R.id.task_info_audi_see_all);
		EvaluateListActivity list = next(EvaluateListActivity.class);
		PraiseItemView tang = row(page(list, 0), POST_TANG);
		click(tang.findViewById(R.id.user_home_list_praise));
		// The post had 1 praise, and praising raises the shown count to 2 in place.
		assertEquals("2", praises(tang));

		click(row(page(list, 0), POST_JIE).findViewById(R.id.user_home_list_report));
		Dialog report = ShadowDialog.getLatestDialog();
		// The reason is chosen before confirming. The server records the reporter's uid, the post
		// and the reason label.
		click(report.findViewById(R.id.dialog_report_sexy));
		click(report.findViewById(R.id.dialog_report_ok));
		assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
		assertFalse(report.isShowing());
		assertEquals(Collections.singletonList("10004 " + POST_JIE + ": 色情低俗"), SERVER.reports());

		// Back on the task page the post still shows unpraised; praising it again is refused.
		list.finish();
		// Pause and resume bring the task page back to the foreground as returning to it would,
		// and settle lets pending work finish.
		taskPage.pause().resume();
		settle();
		PraiseItemView stale = row(taskPage.get().getWindow().getDecorView(), POST_TANG);
		assertEquals("1", praises(stale));
		click(stale.findViewById(R.id.user_home_list_praise));
		assertEquals("点赞失败", ShadowToast.getTextOfLatestToast());
		// The server refuses a second praise from the same user, and the stale row keeps showing
		// 1.
		assertEquals("1", praises(stale));

		// A post in the ranking of a running praise contest.
		TaskInfoActivity contest = launch(TaskInfoActivity.class, taskIntent(6, 6));
		click(contest, R.id.task_info_praise_see_all);
		PraiseRankActivity rank = next(PraiseRankActivity.class);
		PraiseItemView corgi = row(rank.getWindow().getDecorView(), "柯基的大屁股。");
		click(corgi.findViewById(R.id.user_home_list_praise));
		// Praising inside the running contest's ranking updates that row from 1 to 2.
		assertEquals("2", praises(corgi));
	}

	@Test
	public void commentReplyAndDeleteOwnCommentButNotAnothers() {
		loginAs(WANG);
		TaskInfoActivity task = launch(TaskInfoActivity.class, taskIntent(1, 1));
		click(row(task.getWindow().getDecorView(), POST_JIE).findViewById(R.id.user_home_list_evaluate));
		// The comment button's intent is started through open so the post page can be brought back
		// after writing.
		ActivityController<EvaluateInfoActivity> page = open(EvaluateInfoActivity.class, nextIntent());
		EvaluateInfoActivity post = page.get();
		assertEquals(Arrays.asList("同款茶叶，好喝。", "看起来不错！"), comments(post));
		click(post, R.id.evaluate_send_praise);
		// Praising from the post page takes this post from 2 to 3.
		assertEquals("3", text(post, R.id.list_head_evaluate_info_praise_count));

		// Tapping the post's content opens the writer for a top-level comment.
		click(post, R.id.evaluate_info_content);
		SubmitEvaluateActivity write = next(SubmitEvaluateActivity.class);
		((EditText) write.findViewById(R.id.submit_evaluate_edit)).setText("我也想买");
		click(write, R.id.xheadview_right_layout);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertTrue(write.isFinishing());
		back(page);
		// Back on the post page, the new comment shows first and the comment count goes from 2 to
		// 3.
		assertEquals(Arrays.asList("我也想买", "同款茶叶，好喝。", "看起来不错！"), comments(post));
		assertEquals("3", text(post, R.id.list_head_evaluate_info_evaluate_count));

		click(comment(post, "同款茶叶，好喝。"));
		SubmitEvaluateActivity reply = next(SubmitEvaluateActivity.class);
		EditText replyText = (EditText) reply.findViewById(R.id.submit_evaluate_edit);
		// A reply writer's hint names the commenter being answered.
		assertEquals("回复糖糖...", replyText.getHint().toString());
		replyText.setText("在哪买的？");
		click(reply, R.id.xheadview_right_layout);
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		back(page);
		// The reply becomes the newest row, prefixed with 回复@ and the name, and the count reaches
		// 4.
		assertEquals("回复@糖糖:在哪买的？", comments(post).get(0));
		assertEquals("4", text(post, R.id.list_head_evaluate_info_evaluate_count));

		// The server refuses to delete another user's comment.
		ListView list = commentList(post);
		// getPositionForView maps the row back to its adapter position so the bean, with its
		// mainid and id, can be read.
		EvaluateInfoBean others = (EvaluateInfoBean) list.getItemAtPosition(
				list.getPositionForView(comment(post, "同款茶叶，好喝。")));
		List<ResponseObject> answer = new ArrayList<>();
		// Only onSuccess is overridden, so answer stays empty if the request fails, and get(0)
		// then throws IndexOutOfBoundsException, failing the test.
		HttpUtils.delReply(new RebatePreferencesUtils(post).getAccessToken(), others.mainid, others.id,
				new RebateHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						answer.add(GSONHelper.json2ResponseObject(content));
					}
				});
		settle();
		// State 0 is the refusal, with the reason given in the description.
		assertEquals(0, answer.get(0).getState());
		assertEquals("只能删除自己的评论", answer.get(0).getDescription());

		click(comment(post, "我也想买"));
		// Tapping one's own comment offers deletion through a tip dialog.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("是否删除本条评论？", ((TextView) ask.findViewById(R.id.xtipdialog_content)).getText().toString());
		click(ask.findViewById(R.id.xtipdialog_ok));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The 100 ms advance lets the row removal show before the list is read.
		advance(Duration.ofMillis(100));
		assertEquals(Arrays.asList("回复@糖糖:在哪买的？", "同款茶叶，好喝。", "看起来不错！"), comments(post));
		assertEquals("3", text(post, R.id.list_head_evaluate_info_evaluate_count));
		page.pause().resume();
		settle();
		// The count still reads 3 after a pause and resume, so the deletion does not revert.
		assertEquals("3", text(post, R.id.list_head_evaluate_info_evaluate_count));
	}

	@Test
	public void commentingWithoutABoundPhoneAsksToBindOne() {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.login_qq_image);
		// The QQ login completes within the three-second advance, leaving an account that is
		// logged in but has no bound phone.
		advance(Duration.ofSeconds(3));
		RebatePreferencesUtils account = new RebatePreferencesUtils(app());
		assertTrue(account.isLogin());
		assertFalse(account.isBindPhone());
		// The empty loop drains every activity the login started, so the next calls below see only
		// screens opened from here on.
		while (shadowOf(app()).getNextStartedActivity() != null) {
		}
		TaskInfoActivity task = launch(TaskInfoActivity.class, taskIntent(1, 1));
		click(row(task.getWindow().getDecorView(), POST_JIE).findViewById(R.id.user_home_list_evaluate));
		EvaluateInfoActivity post = next(EvaluateInfoActivity.class);
		click(post, R.id.evaluate_info_content);
		SubmitEvaluateActivity write = next(SubmitEvaluateActivity.class);
		// The writer finishes at once and starts the bind-phone screen instead.
		assertTrue(write.isFinishing());
		assertEquals(BindPhoneActivity.class.getName(), nextIntent().getComponent().getClassName());
	}

	@Test
	public void aPostPictureOpensFullScreenAndATapClosesIt() {
		TaskInfoActivity task = launch(TaskInfoActivity.class, taskIntent(1, 1));
		click(task, R.id.task_info_audi_see_all);
		EvaluateListActivity list = next(EvaluateListActivity.class);
		click(row(page(list, 0), POST_JIE).findViewById(R.id.user_home_list_content_image));
		Intent intent = nextIntent();
		// The picture extra is the server's base URL plus the post image path.
		assertEquals(SERVER.baseUrl() + "img/post_1_480x480.png", intent.getStringExtra("task_example_image"));
		PictureViewActivity viewer = launch(PictureViewActivity.class, intent);
		GestureImageView picture = (GestureImageView) viewer.findViewById(R.id.image_details_content);
		View progress = viewer.findViewById(R.id.image_details_progress);
		assertEquals(View.GONE, picture.getVisibility());
		// Until the image arrives, the picture is hidden and the progress view shows.
		assertEquals(View.VISIBLE, progress.getVisibility());

		// 500 ms of clock time lets the download finish. The picture then shows with a decoded
		// bitmap and the progress view hides.
		advance(Duration.ofMillis(500));
		assertEquals(View.VISIBLE, picture.getVisibility());
		assertEquals(View.GONE, progress.getVisibility());
		assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
		click(picture);
		// A tap on the picture closes the viewer.
		assertTrue(viewer.isFinishing());
	}

	// ---- helpers -----------------------------------------------------------------------------

	/** Logs in and drops the screens the login asked for. */
	static void loginAs(String phone) {
		login(phone, SEED_PASSWORD);
		// getNextStartedActivity removes and returns one started intent per call and returns null
		// when none remain, so the empty loop clears them all.
		while (shadowOf(app()).getNextStartedActivity() != null) {
		}
	}

	/** The intent the task centre sends for a task row. */
	static Intent taskIntent(int type, int id) {
		Intent intent = new Intent(app(), TaskInfoActivity.class);
		intent.putExtra("type", type);
		// The task id goes in as a string while the type stays an int.
		intent.putExtra("taskid", "" + id);
		return intent;
	}

	/** Starts a screen and keeps its controller, so the test can come back to it. */
	static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
		// setup takes the activity through creation to resumed and visible. settle and a 100 ms
		// advance then let its first loads and delayed work finish.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		settle();
		advance(Duration.ofMillis(100));
		return controller;
	}

	/** Returns to the screen below, as the back key does when the top screen has finished. */
	static void back(ActivityController<?> below) {
		// Pausing and resuming the lower screen brings it back. The settle and the 100 ms advance
		// give its refresh time to show.
		below.pause().resume();
		settle();
		advance(Duration.ofMillis(100));
	}

	/** The content of a page of the hot/new pager. */
	private static View page(EvaluateListActivity list, int index) {
		ViewPager pager = (ViewPager) list.findViewById(R.id.evaluate_list_pagers);
		// The adapter's item for the index supplies the view that holds that page's rows.
		return ((EvaluateListPagerAdapter) pager.getAdapter()).getItem(index).getView();
	}

	/** The texts of the posts shown under root, in order. */
	static List<String> posts(View root) {
		// Rows are collected in view-tree order, which is the order they appear on screen.
		List<PraiseItemView> rows = new ArrayList<>();
		collectRows(root, rows);
		List<String> out = new ArrayList<>();
		for (PraiseItemView row : rows) {
			out.add(((TextView) row.findViewById(R.id.user_home_list_content)).getText().toString());
		}
		return out;
	}

	/** The first shown post under root with that text. */
	static PraiseItemView row(View root, String content) {
		List<PraiseItemView> rows = new ArrayList<>();
		collectRows(root, rows);
		for (PraiseItemView row : rows) {
			if (((TextView) row.findViewById(R.id.user_home_list_content)).getText().toString().equals(content)) {
				return row;
			}
		}
		// The failure message lists the posts that were found, showing what was on screen.
		throw new AssertionError("no post " + content + " in " + posts(root));
	}

	/**
	 * Hidden subtrees are skipped whole. A PraiseItemView whose content part is hidden falls
	 * through to the ViewGroup branch and has its children searched. A matched row's children are
	 * not searched.
	 */
	private static void collectRows(View view, List<PraiseItemView> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof PraiseItemView
				&& view.findViewById(R.id.list_item_user_home_content).getVisibility() == View.VISIBLE) {
			out.add((PraiseItemView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectRows(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static String praises(PraiseItemView row) {
		// The praise control is a compound view, and its count is the text of the inner
		// icon_button_text child.
		return ((TextView) row.findViewById(R.id.user_home_list_praise).findViewById(R.id.icon_button_text))
				.getText().toString();
	}

	private static ListView commentList(EvaluateInfoActivity post) {
		// getRefreshableView returns the ListView wrapped by the pull-to-refresh view.
		return ((PullToRefreshListView) post.findViewById(R.id.evaluate_info_list)).getRefreshableView();
	}

	/** The comments shown on the post page, newest first. */
	private static List<String> comments(EvaluateInfoActivity post) {
		ListView list = commentList(post);
		List<String> out = new ArrayList<>();
		// Only laid-out children are read, so rows outside the layout would be missed.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i).findViewById(R.id.list_item_evaluate_info_have_data);
			// Rows whose data part is missing or hidden are skipped.
			if (row != null && row.getVisibility() == View.VISIBLE) {
				out.add(((TextView) row.findViewById(R.id.list_item_evaluate_info_evaluate_content)).getText().toString());
			}
		}
		return out;
	}

	/** The shown comment row with that text. */
	private static View comment(EvaluateInfoActivity post, String content) {
		ListView list = commentList(post);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i).findViewById(R.id.list_item_evaluate_info_have_data);
			// Matching is by exact text, and the first child whose data part holds that comment is
			// returned.
			if (row != null && ((TextView) row.findViewById(R.id.list_item_evaluate_info_evaluate_content))
					.getText().toString().equals(content)) {
				return row;
			}
		}
		throw new AssertionError("no comment " + content + " in " + comments(post));
	}
}
