/*
 * Exercises the task centre from start to finish: a test opens the centre from the home screen,
 * picks a category, opens a task's info page and acts on it. It then checks the fake server's
 * answer through toasts and through the lists shown afterwards. Each screen is opened from the
 * intent the previous screen asked for and kept as an ActivityController, so back can pause and
 * resume an earlier screen the way the system does when the screen above it closes. Rows are
 * compared as the flat, ordered texts of each row view, so layout order matters.
 */
package com.valnefen.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellalor.view.XHeadView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.activity.GameTaskWebActivity;
import com.valnefen.purchase.activity.MainActivity2;
import com.valnefen.purchase.activity.MyTaskActivity;
import com.valnefen.purchase.activity.SubmitTaskActivity;
import com.valnefen.purchase.activity.TaskCenterActivity;
import com.valnefen.purchase.activity.TaskInfoActivity;
import com.valnefen.purchase.activity.TaskSeeWebActivity;
import com.valnefen.purchase.activity.UserCenterActivity;
import com.valnefen.purchase.adapter.TaskCenterFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The task centre, the seven kinds of task, submitting proof, my tasks. */
public class TaskTest extends AppHarness {

	/** Starts the screen the app asked for, keeping its controller so the user can come back to it. */
	private static <T extends Activity> ActivityController<T> open(Class<T> cls) {
		// Each open consumes one started intent, so calls must follow the order in which the app
		// starts its screens; if the class does not match, the test fails here instead of opening
		// the wrong screen.
		Intent intent = nextIntent();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume with the app's own intent, so extras such as the
		// task id reach the new screen.
		ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
		settle();
		return screen;
	}

	/** The user comes back to a screen from the one above it: the system pauses and resumes it. */
	private static void back(ActivityController<?> screen) {
		// Only pause and resume are replayed: the screen is not recreated, so its views keep their
		// state and only its resume handling runs again.
		screen.pause().resume();
		settle();
	}

	/** Home -> the task tile. */
	private static ActivityController<TaskCenterActivity> taskCentre() {
		MainActivity2 home = launch(MainActivity2.class);
		click(home, R.id.new_main_task);
		return open(TaskCenterActivity.class);
	}

	/** Taps category i of the column on the left. */
	private static void category(TaskCenterActivity centre, int i) {
		// The category column wraps its rows in a single inner group, so the rows are the children
		// of child 0, and i counts from the top.
		ViewGroup rows = (ViewGroup) ((ViewGroup) centre.findViewById(R.id.task_center_sort)).getChildAt(0);
		click(rows.getChildAt(i).findViewById(R.id.xvertical_item));
	}

	/** The page shown now. */
	private static TaskCenterFragment page(TaskCenterActivity centre) {
		ViewPager pager = (ViewPager) centre.findViewById(R.id.task_center_pagers);
		// The adapter's getItem for the pager's current index supplies the fragment whose view is
		// read.
		return (TaskCenterFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
	}

	private static PullToRefreshListView list(TaskCenterFragment page) {
		return (PullToRefreshListView) page.getView().findViewById(R.id.fragment_task_center_list);
	}

	/** The texts of each task row of a pull list (its header and footer left out). */
	private static List<List<String>> rows(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		List<List<String>> out = new ArrayList<>();
		// The adapter also counts header and footer views, so the range skips them at both ends;
		// with one header, one footer and ten tasks the count would be 12 and i would run from 1
		// to 10.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			out.add(rowTexts(lv, i));
		}
		return out;
	}

	private static List<String> rowTexts(ListView lv, int position) {
		List<String> texts = new ArrayList<>();
		// Passing no recycled view builds a fresh row, so its texts reflect the adapter's current
		// data and not whatever was last drawn.
		collect(lv.getAdapter().getView(position, null, lv), texts);
		return texts;
	}

	private static void collect(View v, List<String> out) {
		// Empty TextViews are skipped, and the walk is depth-first in child order, so a row's list
		// holds only the labels that have text, in layout order.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static List<String> row(List<List<String>> rows, String name) {
		for (List<String> r : rows) {
			if (r.contains(name)) {
				return r;
			}
		}
		// The message includes every row's texts, so a failed lookup shows what the list actually
		// held.
		throw new AssertionError("no row " + name + " in " + rows);
	}

	/** Taps the row of the named task. */
	private static void tapRow(PullToRefreshListView list, String name) {
		ListView lv = list.getRefreshableView();
		// Unlike rows, this loop covers every adapter position and clicks with that position,
		// which is what the list's item listener receives; a header with no text never matches.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (rowTexts(lv, i).contains(name)) {
				// The view is null and the id is 0, so only the position identifies the tapped
				// row.
				lv.performItemClick(null, i, 0);
				settle();
				return;
			}
		}
		fail("no row " + name);
	}

	/** From the task centre's current page, opens the named task. */
	private static ActivityController<TaskInfoActivity> openTask(TaskCenterActivity centre, String name) {
		tapRow(list(page(centre)), name);
		return open(TaskInfoActivity.class);
	}

	/** The header's left (back) button. */
	private static void headLeft(Activity screen) {
		click(screen, R.id.xheadview_left_layout);
	}

	/** The share menu on the screen, and a tap on one of its platforms. */
	private static void shareTo(int platform) {
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		click(menu.findViewById(platform));
	}

	/** A real small image file, as a camera or the gallery would hold it. */
	private static void writeImage(File file) throws IOException {
		// The folder under the cache directory may not exist yet.
		file.getParentFile().mkdirs();
		// This writes a 64 by 48 all-black PNG, so the app gets a real picture it can decode.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the toast that the server's answer brings. */
	private static void await(String toast) {
		// The test polls until the latest toast equals the expected text exactly, then settles so
		// the screen's follow-up to that answer runs before the next assertion.
		waitUntil(() -> toast.equals(toast()));
		settle();
	}

	@Test
	public void browseTasksByKindTenAPageUntilTheLast() {
		// Logging in as the seed user makes each row show whether that user has joined the task.
		login(SEED_PHONE, SEED_PASSWORD);
		TaskCenterActivity centre = taskCentre().get();
		TaskCenterFragment all = page(centre);
		PullToRefreshListView list = list(all);
		List<List<String>> rows = rows(list);
		assertEquals(10, rows.size());
		// Each row lists its texts in this order: state, name, difficulty label, reward and places
		// left; the difficulty itself has no text.
		assertEquals(Arrays.asList("未领取", "晒出你的年货清单", "难度：", "50C币", "名额：198"), rows.get(0));
		assertEquals(Arrays.asList("未领取", "转发春季焕新活动", "难度：", "佣金：按统计", "不限"), row(rows, "转发春季焕新活动"));
		assertEquals("已参与", row(rows, "试用「记一笔」记账应用").get(0));

		// Pull up as the library reports it: the second (last) page is added.
		all.onPullUpToRefresh(list);
		// Settling lets the load that the pull started finish before the rows are read again.
		settle();
		rows = rows(list);
		// The first page's 10 rows plus the 2 on the last page make 12.
		assertEquals(12, rows.size());
		// A task with nothing left reads as ended.
		assertEquals(Arrays.asList("已结束", "元宵节知识问答（名额已满）", "难度：", "20C币", "名额：0"),
				row(rows, "元宵节知识问答（名额已满）"));
		// Past the last page a pull up asks for nothing more.
		all.onPullUpToRefresh(list);
		settle();
		assertEquals("已经全部加载完毕", toast());
		// The row count stays at 12, because that pull added no rows.
		assertEquals(12, rows(list).size());
		// A pull down starts again from the first page.
		all.onPullDownToRefresh(list);
		settle();
		// A pull down replaces the rows instead of appending, so the list is back to the first
		// page's 10.
		assertEquals(10, rows(list).size());

		category(centre, 4); // 答题
		// Changing the category changes the current page, so the list is looked up again instead
		// of reusing the old one.
		rows = rows(list(page(centre)));
		// Both quiz tasks are listed, and that includes the one with no places left.
		assertEquals(2, rows.size());
		row(rows, "购物返利小知识");
		row(rows, "元宵节知识问答（名额已满）");
	}

	@Test
	public void theTaskCentreListsAgainAfterARotation() {
		ActivityController<TaskCenterActivity> centre = taskCentre();
		// recreate destroys and rebuilds the activity as a rotation would, so the list has to come
		// from the new instance.
		centre.recreate();
		settle();
		// Ten rows mean the new instance loaded the first page again by itself.
		assertEquals(10, rows((PullToRefreshListView) centre.get().findViewById(R.id.fragment_task_center_list)).size());
	}

	@Test
	public void aTaskTheServerDoesNotKnowShowsTheErrorPage() {
		// The info screen here is launched for a task the fake server does not have, and its error
		// page carries the reload prompt.
		assertTrue(texts(launch(TaskInfoActivity.class, PostTest.taskIntent(2, 999))).contains("点击重新加载"));
	}

	@Test
	public void aHeadViewMadeInCodeReportsEachAreasClick() {
		// The head view is built in code with a live activity as its context, not inflated from a
		// layout.
		XHeadView head = new XHeadView(launch(MainActivity2.class));
		List<Integer> clicks = new ArrayList<Integer>();
		// clicks::add records the code each tap reports, so the list order follows the click
		// order.
		head.addXHeadViewClickListener(clicks::add);
		click(head.findViewById(R.id.xheadview_left_layout));
		click(head.findViewById(R.id.xheadview_title));
		click(head.findViewById(R.id.xheadview_right_layout));
		assertEquals(Arrays.asList(XHeadView.XHEAD_LEFT_CLICK, XHeadView.XHEAD_CENTER_CLICK,
				XHeadView.XHEAD_RIGHT_CLICK), clicks);
	}

	@Test
	public void eachKindOfTaskOpensItsOwnPage() {
		TaskCenterActivity centre = taskCentre().get();
		// The second page is loaded first so all twelve tasks can be tapped, including the full
		// quiz on that last page.
		page(centre).onPullUpToRefresh(list(page(centre)));
		settle();
		// Each pair holds a task's name and the header title its info page should show.
		String[][] tasks = { { "晒出你的年货清单", "审核任务" }, { "试用「记一笔」记账应用", "体验任务" },
				{ "转发春季焕新活动", "转发任务" }, { "购物返利小知识", "答题任务" },
				{ "看广告答问题：冬日好物", "广告任务" }, { "萌宠照片点赞大赛", "点赞任务" }, { "点击挑战赛", "游戏任务" },
				{ "元宵节知识问答（名额已满）", "答题任务" } };
		for (String[] task : tasks) {
			TaskInfoActivity info = openTask(centre, task[0]).get();
			assertEquals(task[1], text(info, R.id.xheadview_title));
			assertTrue(task[0], texts(info).contains(task[0]));
			// Back closes only the info page while the centre stays underneath, so the loop can
			// tap the next row without reopening anything.
			headLeft(info);
			assertTrue(info.isFinishing());
		}
		// The last one has nothing left: its page offers nothing to do.
		TaskInfoActivity full = openTask(centre, "元宵节知识问答（名额已满）").get();
		assertEquals("任务结束", text(full, R.id.view_task_info_ans_send_ans));
	}

	@Test
	public void imageTaskTakesTextAndAlbumPictureThenShowsTheEntryInReview() throws IOException {
		login(SEED_PHONE, SEED_PASSWORD);
		ActivityController<TaskCenterActivity> centre = taskCentre();
		ActivityController<TaskInfoActivity> info = openTask(centre.get(), "晒出你的年货清单");
		// The send button on the info page opens the proof form.
		click(info.get(), R.id.task_info_audi_send_task);
		SubmitTaskActivity submit = open(SubmitTaskActivity.class).get();

		((EditText) submit.findViewById(R.id.submit_task_edit)).setText("坚果和茶叶都买好了");
		click(submit, R.id.submit_task_image_show);
		Intent pick = nextIntent();
		// The image slot asks for a picture with GET_CONTENT, not with the camera.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The gallery answers with a content Uri of a picture it holds.
		File picture = new File(app().getCacheDir(), "gallery/1.png");
		writeImage(picture);
		Uri uri = Uri.parse("content://media/external/images/media/1");
		// The shadow resolver hands out this file's stream when the app opens the Uri, the way a
		// gallery provider would.
		shadowOf(submit.getContentResolver()).registerInputStream(uri, new FileInputStream(picture));
		// The result is delivered to the activity against its own pick request; the delete button
		// becoming visible shows the picture was accepted.
		shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(View.VISIBLE, submit.findViewById(R.id.submit_task_image_delete).getVisibility());

		// The header's right area sends the proof.
		click(submit, R.id.xheadview_right_layout);
		await("提交成功，请等待审核");
		assertTrue(submit.isFinishing());

		// Resuming the info page after the form closes is what makes it show the submitted entry.
		back(info);
		assertEquals("已发布", text(info.get(), R.id.task_info_audi_send_task));
		View mine = info.get().findViewById(R.id.view_audi_rank_mine);
		assertTrue(texts(info.get()).contains("坚果和茶叶都买好了"));
		ImageView state = (ImageView) mine.findViewById(R.id.user_home_list_is_me_status);
		// Icons are compared by the resource they were created from; this one is the in-review
		// icon.
		assertEquals(R.mipmap.task_info_audi_ing, shadowOf(state.getDrawable()).getCreatedFromResId());

		// Closing the page hands the task's new state back to its row.
		headLeft(info.get());
		back(centre);
		assertEquals(Arrays.asList("已参与", "晒出你的年货清单", "难度：", "50C币", "名额：197"),
				row(rows(list(page(centre.get()))), "晒出你的年货清单"));
	}

	@Test
	public void trialTaskStartsTheDownloadAndTakesACameraPicture() throws IOException {
		login(SEED_PHONE, SEED_PASSWORD);
		ActivityController<TaskCenterActivity> centre = taskCentre();
		category(centre.get(), 3); // 试客
		ActivityController<TaskInfoActivity> info = openTask(centre.get(), "试用「早睡打卡」应用");

		click(info.get(), R.id.task_info_test_start);
		Intent download = nextIntent();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The start button opens the server's page for task 11 with ACTION_VIEW.
		assertEquals(SERVER.baseUrl() + "taskpage?id=11", download.getDataString());

		click(info.get(), R.id.task_info_test_send_layout);
		SubmitTaskActivity submit = open(SubmitTaskActivity.class).get();
		click(submit, R.id.submit_task_image_show);
		Intent camera = nextIntent();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes its picture where the app asked.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeImage(new File(output.getPath()));
		shadowOf(submit).receiveResult(camera, Activity.RESULT_OK, null);

		// Without a text nothing is sent.
		click(submit, R.id.xheadview_right_layout);
		assertEquals("请填写任务内容", toast());
		// A refused send leaves the form open, so the text can be added and sent again.
		assertFalse(submit.isFinishing());
		((EditText) submit.findViewById(R.id.submit_task_edit)).setText("第一次打卡成功");
		click(submit, R.id.xheadview_right_layout);
		await("提交成功，请等待审核");

		// The fake server reviews the pending entry before the info page refreshes, so the icon
		// shows complete rather than in review.
		SERVER.reviewNow();
		back(info);
		assertEquals("已发布", text(info.get(), R.id.task_info_test_send));
		ImageView state = (ImageView) info.get().findViewById(R.id.view_audi_rank_mine)
				.findViewById(R.id.user_home_list_is_me_status);
		assertEquals(R.mipmap.task_info_audi_complete, shadowOf(state.getDrawable()).getCreatedFromResId());
	}

	/** Of the quiz's four options, only the given one is checked and only the right one is marked. */
	private static void assertOptions(Activity info, int given, int right) {
		// Options are indexed 0 to 3. The given option shows the checked mipmap while the others
		// keep the plain shape, and the right one's mark is visible while the others are
		// INVISIBLE, not GONE.
		int[] options = { R.id.view_task_info_ans_answer1, R.id.view_task_info_ans_answer2,
				R.id.view_task_info_ans_answer3, R.id.view_task_info_ans_answer4 };
		for (int i = 0; i < 4; i++) {
			View option = info.findViewById(options[i]);
			ImageView check = (ImageView) option.findViewById(R.id.view_answer_check_image);
			assertEquals(i == given ? R.mipmap.answer_view_check_normal : R.drawable.shape_answer_view_check_normal,
					shadowOf(check.getDrawable()).getCreatedFromResId());
			assertEquals(i == right ? View.VISIBLE : View.INVISIBLE,
					option.findViewById(R.id.view_answer_check_is_sure).getVisibility());
		}
	}

	@Test
	public void quizAnswerShowsTheGivenAndTheRightOption() {
		login(SEED_PHONE, SEED_PASSWORD);
		ActivityController<TaskCenterActivity> centre = taskCentre();
		category(centre.get(), 4); // 答题
		TaskInfoActivity info = openTask(centre.get(), "购物返利小知识").get();
		assertEquals("在本应用中，C币满多少可以申请兑换？", text(info, R.id.view_task_info_ans_question));

		// Option index 1 is chosen, and the server reports the third option, index 2, as correct.
		click(info, R.id.view_task_info_ans_answer2); // 2000C币: wrong
		click(info, R.id.view_task_info_ans_send_ans);
		await("回答错误，正确答案是第3项");
		assertEquals("已提交答案", text(info, R.id.view_task_info_ans_send_ans));
		assertOptions(info, 1, 2);
		// A given answer is final: another option can be neither chosen nor sent.
		int toasts = ShadowToast.shownToastCount();
		click(info, R.id.view_task_info_ans_answer3);
		click(info, R.id.view_task_info_ans_send_ans);
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertOptions(info, 1, 2);

		click(info, R.id.view_task_info_ans_see_ans);
		TaskSeeWebActivity web = open(TaskSeeWebActivity.class).get();
		// The see-answer page loads task 4's page in the WebView.
		assertEquals(SERVER.baseUrl() + "taskpage?id=4",
				shadowOf((WebView) web.findViewById(R.id.task_see_web_view)).getLastLoadedUrl());
	}

	@Test
	public void adTaskRightAnswerIsPaid() {
		login(SEED_PHONE, SEED_PASSWORD);
		ActivityController<TaskCenterActivity> centre = taskCentre();
		category(centre.get(), 7); // 广告
		ActivityController<TaskInfoActivity> info = openTask(centre.get(), "看广告答问题：冬日好物");

		click(info.get(), R.id.view_task_info_adv_see_ans);
		TaskSeeWebActivity ad = open(TaskSeeWebActivity.class).get();
		assertEquals(SERVER.baseUrl() + "taskpage?id=5",
				shadowOf((WebView) ad.findViewById(R.id.task_see_web_view)).getLastLoadedUrl());
		headLeft(ad);
		back(info);

		EditText answer = (EditText) info.get().findViewById(R.id.view_task_info_adv_answer);
		// The answer is typed with a leading space; after sending, the field shows it trimmed and
		// disabled.
		answer.setText(" 保温杯");
		click(info.get(), R.id.view_task_info_adv_send_ans);
		await("回答正确，获得30C币");
		assertEquals("已提交答案", text(info.get(), R.id.view_task_info_adv_send_ans));
		assertEquals("保温杯", answer.getText().toString());
		assertFalse(answer.isEnabled());

		headLeft(info.get());
		back(centre);
		// The reward is 30 and 299 places remain, and the row now reads as joined.
		assertEquals(Arrays.asList("已参与", "看广告答问题：冬日好物", "难度：", "30C币", "名额：299"),
				row(rows(list(page(centre.get()))), "看广告答问题：冬日好物"));
	}

	@Test
	public void forwardedTaskRanksTheForwarder() {
		login(SEED_PHONE, SEED_PASSWORD);
		ActivityController<TaskCenterActivity> centre = taskCentre();
		category(centre.get(), 6); // 转发
		TaskInfoActivity info = openTask(centre.get(), "转发春季焕新活动").get();
		// Before forwarding, the ranking does not list the seed user's nickname.
		assertFalse(texts(info).contains("小鹿"));

		click(info, R.id.view_task_info_forward_send);
		// Picking a platform in the share menu is all it takes here for the share to be recorded
		// and the success toast to appear.
		shareTo(R.id.share_menu_weixin_friends);
		await("分享成功！好友每次点击你的分享链接，你可获得5C币");

		headLeft(info);
		back(centre);
		// The task is opened again from the centre, so the info page loads fresh from the server.
		info = openTask(centre.get(), "转发春季焕新活动").get();
		assertEquals("继续转发", text(info, R.id.view_task_info_forward_send));
		List<String> shown = texts(info);
		// The forwarder is now ranked with nothing earned yet, and the button offers to forward
		// again.
		assertTrue(shown.toString(), shown.contains("小鹿") && shown.contains("+0C币"));
	}

	/** One of the game page's JavaScript interfaces, called as the page's script calls it. */
	private static void callPage(WebView web, String name, String method, String arg) throws Exception {
		// The bridge is whatever object the page registered under that name; its one-String method
		// is called by reflection with the argument the page's script would pass.
		Object bridge = shadowOf(web).getJavascriptInterface(name);
		Method m = bridge.getClass().getMethod(method, String.class);
		// setAccessible allows the call even when the bridge's class is not public.
		m.setAccessible(true);
		m.invoke(bridge, arg);
		settle();
	}

	@Test
	public void gameTaskSavesScoresAndRewardsASharedScoreOnce() throws Exception {
		login(SEED_PHONE, SEED_PASSWORD);
		ActivityController<TaskCenterActivity> centre = taskCentre();
		category(centre.get(), 1); // 游戏
		ActivityController<TaskInfoActivity> info = openTask(centre.get(), "点击挑战赛");
		click(info.get(), R.id.task_info_game_start);
		GameTaskWebActivity game = open(GameTaskWebActivity.class).get();
		WebView web = (WebView) game.findViewById(R.id.web_gametask);
		String page = shadowOf(web).getLastLoadedUrl();
		// Task id 7 appears both in the path and as taskid, next to the id parameter.
		assertEquals(SERVER.baseUrl() + "game/7?id=10001&taskid=7", page);
		// The WebView starts loading the page (Robolectric's loads nothing by itself).
		shadowOf(web).getWebViewClient().onPageStarted(web, page, null);

		// The page saves a score of 1500 and then shares that same score.
		callPage(web, "JSaveScore", "save", "1500");
		callPage(web, "JShareScore", "share", "1500");
		shareTo(R.id.share_menu_qzone);
		// My tasks: the first play (10) and the share reward (5).
		MyTaskActivity mine = myTasks();
		PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.my_task_content);
		// The 15 earned is 10 for the first play plus 5 for the share.
		assertEquals(Arrays.asList("重新提交", "点击挑战赛", "难度：", "收益：15C币"), row(rows(list), "点击挑战赛"));

		// The same score shared again earns nothing more.
		callPage(web, "JShareScore", "share", "1500");
		shareTo(R.id.share_menu_weixin_friends);
		// A pull down reloads from the server, so any second reward would show up in the row.
		mine.onPullDownToRefresh(list);
		settle();
		// Index 3 of the row is the earnings text.
		assertEquals("收益：15C币", row(rows(list), "点击挑战赛").get(3));

		headLeft(game);
		back(info);
		List<String> shown = texts(info.get());
		int rank = shown.indexOf("积分排行");
		// The two texts right after the ranking heading belong to the top entry: its score, then
		// its nickname.
		assertEquals(Arrays.asList("1500分", "小鹿"), shown.subList(rank + 1, rank + 3));
	}

	/** Home -> user centre -> my tasks. */
	private static MyTaskActivity myTasks() {
		MainActivity2 home = launch(MainActivity2.class);
		click(home, R.id.new_main_user);
		// The user centre has to be opened before its tap, because each open consumes exactly one
		// intent.
		click(open(UserCenterActivity.class).get(), R.id.usercenter_my_tasks);
		return open(MyTaskActivity.class).get();
	}

	@Test
	public void myTasksListsJoinedTasksAndOpensThem() {
		login(SEED_PHONE, SEED_PASSWORD);
		MyTaskActivity mine = myTasks();
		PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.my_task_content);
		// The seed user's joined tasks are all listed as completed, in the order the server
		// returns them.
		assertEquals(Arrays.asList(
				Arrays.asList("已完成", "萌宠照片点赞大赛", "难度：", "收益：0C币"),
				Arrays.asList("已完成", "试用「记一笔」记账应用", "难度：", "收益：80C币"),
				Arrays.asList("已完成", "美食照片点赞赛（已结束）", "难度：", "收益：500C币")), rows(list));
		tapRow(list, "试用「记一笔」记账应用");
		TaskInfoActivity info = open(TaskInfoActivity.class).get();
		assertEquals("体验任务", text(info, R.id.xheadview_title));
		// Tapping a row here opens the same info page as the centre does, showing the user's
		// earlier entry.
		assertTrue(texts(info).contains("记账应用界面很清爽，分类也全。"));
	}
}
