/*
 * Robolectric tests that drive the profile screens against the test server. Each test logs a user
 * in through PostTest's static helpers and reaches a profile by clicking through the user centre,
 * a task page or a fans list. It then asserts on the rendered views, and on the intents that
 * clicks start, which next and nextIntent read. The private helpers at the end do the view work:
 * they read header counters, icon-button labels and fan-list rows, report a post through its
 * dialog, and build and recognise the red picture for the background test.
 */
package com.valnefen.purchase;

import static com.valnefen.purchase.PostTest.back;
import static com.valnefen.purchase.PostTest.loginAs;
import static com.valnefen.purchase.PostTest.open;
import static com.valnefen.purchase.PostTest.posts;
import static com.valnefen.purchase.PostTest.row;
import static com.valnefen.purchase.PostTest.taskIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.activity.EvaluateInfoActivity;
import com.valnefen.purchase.activity.FansActivity;
import com.valnefen.purchase.activity.MainActivity2;
import com.valnefen.purchase.activity.ModifyUserBackgroundActivity;
import com.valnefen.purchase.activity.TaskInfoActivity;
import com.valnefen.purchase.activity.UserCenterActivity;
import com.valnefen.purchase.activity.UserHomeActivity;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.view.PraiseItemView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Profiles: one's own from the user centre with its counts and time line, another user's from a
 * post's avatar, follow and unfollow with the fans and follows lists, and the profile background.
 * A tall screen lets the lists lay out every row.
 */
@Config(qualifiers = "h2000dp")
public class ProfileTest extends AppHarness {

	@Test
	public void ownProfileFromTheUserCentreShowsCountsAndTimeLine() {
		loginAs(SEED_PHONE);
		UserHomeActivity profile = ownProfile().get();
		assertEquals("我的主页", text(profile, R.id.xheadview_title));
		assertEquals("小鹿", text(profile, R.id.user_home_user_name));
		assertEquals("3", count(profile, R.id.user_home_fans_layout));
		assertEquals("1", count(profile, R.id.user_home_follow_layout));
		// The other-person controls are hidden on one's own profile, which together with the title
		// is what tells the two kinds of profile apart.
		assertEquals(View.GONE, profile.findViewById(R.id.user_home_user_other_person).getVisibility());
		// assertEquals on lists fixes the order of the time line as well as its contents.
		assertEquals(Arrays.asList("我家橘猫，最爱晒太阳。#萌宠照片点赞大赛#",
				"记账应用界面很清爽，分类也全。#试用「记一笔」记账应用#", "妈妈牌红烧肉。#美食照片点赞赛（已结束）#"),
				posts(profile.getWindow().getDecorView()));

		// A post's text opens the post; its task name, a link, opens the task.
		TextView cat = (TextView) row(profile.getWindow().getDecorView(), "我家橘猫，最爱晒太阳。#萌宠照片点赞大赛#")
				.findViewById(R.id.user_home_list_content);
		// A click on the view itself falls outside any span, so it opens the post detail;
		// nextIntent reads the intent without starting the screen.
		click(cat);
		assertEquals(EvaluateInfoActivity.class.getName(), nextIntent().getComponent().getClassName());
		Spanned text = (Spanned) cat.getText();
		// Index 0 fails the test with an exception if the text carries no link at all.
		ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
		assertEquals("#萌宠照片点赞大赛#", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
		// The span's onClick is called directly because a plain click has no touch position that
		// could land inside the span.
		link.onClick(cat);
		Intent task = nextIntent();
		assertEquals(TaskInfoActivity.class.getName(), task.getComponent().getClassName());
		// getIntExtra defaults to 0 here, so a missing extra fails the assertion rather than
		// throwing.
		assertEquals(6, task.getIntExtra("type", 0));
		assertEquals("6", task.getStringExtra("taskid"));
	}

	@Test
	public void followAndUnfollowChangeTheFansAndFollowCounts() {
		loginAs(SEED_PHONE);
		ActivityController<UserHomeActivity> mine = ownProfile();
		click(mine.get(), R.id.user_home_fans_layout);
		FansActivity fans = next(FansActivity.class);
		// Lets delayed work scheduled by the fans screen run, so its rows exist before they are
		// read.
		advance(Duration.ofMillis(100));
		assertEquals(Arrays.asList("老王", "糖糖", "阿杰"), names(fans));
		View jie = user(fans, "阿杰");
		assertEquals("立即关注", buttonText(jie));
		// The same row's button flips its label and the user's fan count goes from 0 to 1, so the
		// row is updated in place.
		click(jie.findViewById(R.id.user_home_list_care));
		assertEquals("取消关注", buttonText(jie));
		assertEquals("粉丝 1", ((TextView) jie.findViewById(R.id.fans_list_fans_count)).getText().toString());
		// Pausing and resuming one's own profile makes it reload on resume, and settle runs that
		// request; the follow count goes from 1 to 2.
		mine.pause().resume();
		settle();
		assertEquals("2", count(mine.get(), R.id.user_home_follow_layout));

		click(jie.findViewById(R.id.fans_list_avatar));
		UserHomeActivity theirs = next(UserHomeActivity.class);
		assertEquals("TA的主页", text(theirs, R.id.xheadview_title));
		// Opened from the fan row, the other user's profile shows the followed state and one fan,
		// which is the current user.
		assertEquals("已关注", buttonText(theirs.findViewById(R.id.user_home_user_add_care)));
		assertEquals("1", count(theirs, R.id.user_home_fans_layout));
		// Unfollowing here drops their fans counter from 1 to 0 on the same screen.
		click(theirs, R.id.user_home_user_add_care);
		assertEquals("关注", buttonText(theirs.findViewById(R.id.user_home_user_add_care)));
		assertEquals("0", count(theirs, R.id.user_home_fans_layout));

		click(theirs, R.id.user_home_fans_layout);
		FansActivity theirFans = next(FansActivity.class);
		assertEquals("TA的粉丝", text(theirFans, R.id.xheadview_title));
		assertEquals(View.VISIBLE, theirFans.findViewById(R.id.fans_empty).getVisibility());
		// A freshly opened profile shows the follow count back at 1, so the unfollow reached the
		// server and did not just change the screen.
		assertEquals("1", count(ownProfile().get(), R.id.user_home_follow_layout));
	}

	@Test
	public void postsOnAProfileArePraisedAndEachReported() {
		// A different user than the posts' author is logged in, so the praise and the reports come
		// from someone other than the owner.
		loginAs("13800000004");
		TaskInfoActivity task = launch(TaskInfoActivity.class, taskIntent(2, 2));
		click(row(task.getWindow().getDecorView(), "记账应用界面很清爽，分类也全。").findViewById(R.id.user_home_list_avatar));
		UserHomeActivity theirs = next(UserHomeActivity.class);
		assertEquals("小鹿", text(theirs, R.id.user_home_user_name));

		PraiseItemView trial = row(theirs.getWindow().getDecorView(), "记账应用界面很清爽，分类也全。#试用「记一笔」记账应用#");
		// The praise count goes from 1 to 2; it is read from the icon button's text view.
		click(trial.findViewById(R.id.user_home_list_praise));
		assertEquals("2", ((TextView) trial.findViewById(R.id.user_home_list_praise)
				.findViewById(R.id.icon_button_text)).getText().toString());

		report(row(theirs.getWindow().getDecorView(), "我家橘猫，最爱晒太阳。#萌宠照片点赞大赛#"), R.id.dialog_report_theft);
		report(row(theirs.getWindow().getDecorView(), "妈妈牌红烧肉。#美食照片点赞赛（已结束）#"), R.id.dialog_report_adv);
		// Each server record pairs an id and the post text, without its task tag, with the chosen
		// reason, in the order the reports were sent.
		assertEquals(Arrays.asList("10004 我家橘猫，最爱晒太阳。: 盗用图片", "10004 妈妈牌红烧肉。: 垃圾广告"),
				SERVER.reports());
	}

	@Test
	public void backgroundPickedFromTheAlbumShowsOnProfileAndHome() throws IOException {
		loginAs(SEED_PHONE);
		ActivityController<MainActivity2> home = Robolectric.buildActivity(MainActivity2.class).setup();
		settle();
		click(home.get(), R.id.new_main_user);
		UserCenterActivity centre = next(UserCenterActivity.class);
		click(centre, R.id.usercenter_info_layout);
		// open starts the profile from the intent the user-info row queued and keeps its
		// controller, so back can be called on it later.
		ActivityController<UserHomeActivity> profile = open(UserHomeActivity.class, nextIntent());
		ImageView background = (ImageView) profile.get().findViewById(R.id.user_home_user_background);
		// Before any upload the view shows something that is not the red test picture.
		assertTrue(!isRed(background));

		click(background);
		ModifyUserBackgroundActivity modify = next(ModifyUserBackgroundActivity.class);
		click(modify, R.id.modify_user_bg_button);
		// The change button asks for a picture from the album, as an ACTION_PICK on the external
		// images content URI.
		ShadowActivity.IntentForResult album = shadowOf(modify).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.intent.getData());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		byte[] picture = redPng();
		// The supplier builds a new stream on each call, so the screen can read the picked URI
		// more than once.
		shadowOf(app().getContentResolver()).registerInputStreamSupplier(picked,
				() -> new ByteArrayInputStream(picture));
		// Delivers the album result as if the user had chosen the picture; settle then runs the
		// upload.
		shadowOf(modify).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
		settle();
		assertEquals(modify.getString(R.string.modify_user_bg_success), ShadowToast.getTextOfLatestToast());
		assertTrue(modify.isFinishing());
		String stored = new RebatePreferencesUtils(app()).getUserBackGroundImage();
		// The stored background is a URL under the server's up/ path, which shows the picture was
		// uploaded and not only kept locally.
		assertTrue(stored, stored.startsWith(SERVER.baseUrl() + "up/"));

		// Returning to the profile refreshes the same ImageView that was captured before the
		// change, which now shows the red picture.
		back(profile);
		assertTrue(isRed(background));
		back(home);
		assertTrue(isRed((ImageView) home.get().findViewById(R.id.new_main_top_background_image)));
	}

	@Test
	public void aProfileTheServerDoesNotKnowShowsTheErrorPage() {
		// The server knows no user with this id, so loading fails and the error page with its
		// reload text is shown.
		Intent intent = new Intent(app(), UserHomeActivity.class).putExtra("userId", "99999");
		assertTrue(texts(launch(UserHomeActivity.class, intent)).contains("点击重新加载"));
	}

	// ---- helpers -----------------------------------------------------------------------------

	/** One's own profile, opened from the user centre's user info row. */
	private static ActivityController<UserHomeActivity> ownProfile() {
		UserCenterActivity centre = launch(UserCenterActivity.class);
		click(centre, R.id.usercenter_info_layout);
		return open(UserHomeActivity.class, nextIntent());
	}

	/** The number shown by one of the profile header's counters. */
	private static String count(Activity profile, int counterId) {
		// Each counter layout holds its number in a ver_tip_count_count text view; findViewById
		// throws a NullPointerException if the counter id is absent.
		return ((TextView) profile.findViewById(counterId).findViewById(R.id.ver_tip_count_count)).getText()
				.toString();
	}

	private static String buttonText(View iconButton) {
		return ((TextView) iconButton.findViewById(R.id.icon_button_text)).getText().toString();
	}

	private static void report(PraiseItemView post, int reasonId) {
		click(post.findViewById(R.id.user_home_list_report));
		// The report dialog is the latest one shown, so this relies on no other dialog opening
		// between the two clicks.
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		click(dialog.findViewById(reasonId));
		click(dialog.findViewById(R.id.dialog_report_ok));
		assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
	}

	private static List<View> fanRows(FansActivity fans) {
		// The pull-to-refresh widget wraps the real ListView, whose children are the rows
		// currently laid out.
		ListView list = ((PullToRefreshListView) fans.findViewById(R.id.fans_list)).getRefreshableView();
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only children that have a name view are kept, which leaves out the list's header and
			// footer views.
			if (list.getChildAt(i).findViewById(R.id.fans_list_name) != null) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	private static List<String> names(FansActivity fans) {
		List<String> out = new ArrayList<>();
		for (View row : fanRows(fans)) {
			out.add(((TextView) row.findViewById(R.id.fans_list_name)).getText().toString());
		}
		return out;
	}

	private static View user(FansActivity fans, String name) {
		for (View row : fanRows(fans)) {
			if (((TextView) row.findViewById(R.id.fans_list_name)).getText().toString().equals(name)) {
				return row;
			}
		}
		// The failure message lists the names that were found, which helps when a row is missing.
		throw new AssertionError("no " + name + " in " + names(fans));
	}

	/** A real small picture from the album: a red 400x300 PNG. */
	private static byte[] redPng() throws IOException {
		// Built with AWT on the test JVM and encoded as a real PNG, so the app decodes it as it
		// would decode an album file.
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(java.awt.Color.RED);
		g.fillRect(0, 0, 400, 300);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** Whether the view shows the red picture (the placeholders are other colours). */
	private static boolean isRed(ImageView view) {
		Drawable drawable = view.getDrawable();
		// A placeholder that is not a bitmap counts as not red.
		if (!(drawable instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		// Only the centre pixel is tested; pure red (255, 0, 0) passes, while a grey of (128, 128,
		// 128) fails the first bound.
		return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
	}
}
