/*
 * Checks that each screen in a fixed list is declared in the manifest, can be started, and puts at
 * least one view into its content frame, with the seed user logged in. The screens are tried one
 * after another in one test, and each failure is recorded as a line of text rather than stopping
 * the run, so a single run reports every broken screen at once. The collected lines are compared
 * with an empty list at the end.
 */
package com.valnefen.purchase;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.valnefen.purchase.activity.BindNumberActivity;
import com.valnefen.purchase.activity.ExchangeActivity;
import com.valnefen.purchase.activity.ExchangeMoneyActivity;
import com.valnefen.purchase.activity.GameTaskInfoActivity;
import com.valnefen.purchase.activity.GoodsViewActivity;
import com.valnefen.purchase.activity.GuidanceActivity;
import com.valnefen.purchase.activity.ImageDetailActivity;
import com.valnefen.purchase.activity.IndexActivity;
import com.valnefen.purchase.activity.MainPageActivity;
import com.valnefen.purchase.activity.MemberCenterActivity;
import com.valnefen.purchase.activity.MessageTypeActivity;
import com.valnefen.purchase.activity.ModifyImageActivity;
import com.valnefen.purchase.activity.MyOrderActivity1;
import com.valnefen.purchase.activity.MyTasksActivity;
import com.valnefen.purchase.activity.NewMainActivity;
import com.valnefen.purchase.activity.RegisterActivity;
import com.valnefen.purchase.activity.RetrievePasswordActivity;
import com.valnefen.purchase.activity.ScanHistoryActivity;
import com.valnefen.purchase.activity.SendTheTaskActivity;
import com.valnefen.purchase.activity.SetANameActivity;
import com.valnefen.purchase.activity.SetAPasswordActivity;
import com.valnefen.purchase.activity.ShadowActivity;
import com.valnefen.purchase.activity.ShoppingSortActivity;
import com.valnefen.purchase.activity.SureExchangeMoneyActivity;
import com.valnefen.purchase.activity.SystemMessageListActivity;
import com.valnefen.purchase.activity.TaobaoFindActivity1;
import com.valnefen.purchase.activity.TaskActivity;
import com.valnefen.purchase.activity.TaskCommitActivity;
import com.valnefen.purchase.activity.WebViewActivity;
import com.valnefen.purchase.activity.YiJianActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The older version's screens: each is declared, and the system can start it and draw it, with the
 * user logged in on the app's login screen (the older screens share its session).
 */
public class LegacyScreensTest extends AppHarness {

	/**
	 * MainPageActivity comes first: IndexActivity, TaskActivity, NewMainActivity and
	 * MemberCenterActivity are its tab pages and start the next screens through it.
	 */
	private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(
			MainPageActivity.class, BindNumberActivity.class, ExchangeActivity.class,
			ExchangeMoneyActivity.class, GameTaskInfoActivity.class, GoodsViewActivity.class,
			GuidanceActivity.class, ImageDetailActivity.class, IndexActivity.class,
			MemberCenterActivity.class, MessageTypeActivity.class, ModifyImageActivity.class,
			MyOrderActivity1.class, MyTasksActivity.class, NewMainActivity.class,
			RegisterActivity.class, RetrievePasswordActivity.class, ScanHistoryActivity.class,
			SendTheTaskActivity.class, SetANameActivity.class, SetAPasswordActivity.class,
			ShadowActivity.class, ShoppingSortActivity.class, SureExchangeMoneyActivity.class,
			SystemMessageListActivity.class, TaobaoFindActivity1.class, TaskActivity.class,
			TaskCommitActivity.class, WebViewActivity.class, YiJianActivity.class);

	@Test
	public void eachOlderScreenStartsAndIsDrawn() {
		// The session is made once, before the loop, so every screen in the list starts as a
		// logged-in user's would.
		login(SEED_PHONE, SEED_PASSWORD);
		// Holds one "Name: reason" line per failing screen; it stays empty when all of them pass.
		List<String> broken = new ArrayList<>();
		for (Class<? extends Activity> screen : SCREENS) {
			// An explicit component intent, so getComponent below names exactly this class for the
			// manifest lookup.
			Intent intent = new Intent(app(), screen);
			if (screen == ImageDetailActivity.class) {
				// It reads its one extra without a default; its callers put the example image's URL.
				intent.putExtra("task_example_image_url", SERVER.baseUrl() + "img/task_7_a_320x480.png");
			}
			// Throwable, not Exception, is caught so errors such as a missing class or an
			// inflation failure in one screen are recorded and the loop goes on to the next.
			try {
				// Throws NameNotFoundException for a screen the manifest does not declare.
				app().getPackageManager().getActivityInfo(intent.getComponent(), 0);
				// Started through the base harness with the prepared intent, so the extra set
				// above reaches ImageDetailActivity.
				Activity activity = launch(screen, intent);
				// android.R.id.content is the frame that setContentView fills, so a child count of
				// zero means the screen set no layout.
				ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
				if (content.getChildCount() == 0) {
					broken.add(screen.getSimpleName() + ": nothing drawn");
				}
			} catch (Throwable e) {
				// The stack trace goes to the test log because the recorded line keeps only the
				// exception's toString.
				e.printStackTrace();
				broken.add(screen.getSimpleName() + ": " + e);
			}
		}
		// Comparing with an empty list makes a failure message show every recorded line, not just
		// the first.
		assertEquals(Collections.emptyList(), broken);
	}
}
