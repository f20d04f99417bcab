/*
 * Exercises the daily lucky draw from the home screen's sign tile: the winners shown, a free first
 * draw whose prize the test server is told in advance, the confirmation and 10-point charge for
 * later draws, and the bind-phone step for a user without a phone. After each spin the test checks
 * three things: the dialog's text, the segment where the pointer's rotate animation ends, and the
 * balance that the money screen shows. The segment comes from the animation's final transformation
 * matrix, so the check does not depend on frames being drawn.
 */
package com.valnefen.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.valnefen.purchase.activity.BindPhoneActivity;
import com.valnefen.purchase.activity.LoginActivity;
import com.valnefen.purchase.activity.LuckDrawActivity;
import com.valnefen.purchase.activity.MainActivity2;
import com.valnefen.purchase.activity.PaymentQueryActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The daily lucky draw: winners, the free first draw, paid later draws, the bind-phone gate. */
public class LuckDrawTest extends AppHarness {

	/** Opens the draw screen from the home screen's sign tile. */
	private static LuckDrawActivity openDraw() {
		// The tile's tap starts the draw screen, which next takes from the started-intent queue.
		click(launch(MainActivity2.class), R.id.new_main_sign);
		return next(LuckDrawActivity.class);
	}

	/** Taps the wheel's pointer and lets the spin run out. */
	private static void spin(LuckDrawActivity screen) {
		click(screen, R.id.view_luck_draw_pointer);
		// Three seconds of clock time let the spin's animation and its result dialog finish.
		advance(Duration.ofSeconds(3));
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Asserting that the dialog is showing guards against reading an old, closed dialog.
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(com.ellalor.R.id.xtipdialog_content)).getText().toString();
	}

	private static void dialogOk() {
		click(ShadowDialog.getLatestDialog().findViewById(com.ellalor.R.id.xtipdialog_ok));
	}

	/** The wheel segment (0..9, 36 degrees each) the pointer rests on after its spin. */
	private static int restingSegment(LuckDrawActivity screen) {
		Animation spin = screen.findViewById(R.id.view_luck_draw_pointer).getAnimation();
		// An animation not yet drawn has START_ON_FIRST_FRAME as its start, which cannot be used
		// as a time; 0 is set so the end time can be computed.
		if (spin.getStartTime() == Animation.START_ON_FIRST_FRAME) {
			spin.setStartTime(0);
		}
		Transformation end = new Transformation();
		// The transformation at start plus duration is the pointer's resting pose.
		spin.getTransformation(spin.getStartTime() + spin.getDuration(), end);
		float[] m = new float[9];
		end.getMatrix().getValues(m);
		// For a rotation by θ the matrix holds cos θ at MSCALE_X and sin θ at MSKEW_Y, so atan2
		// returns θ in degrees between -180 and 180.
		double degrees = Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
		// Adding 360 and taking the remainder maps the angle to 0..360; for example -54° becomes
		// 306°, and 306 / 36 = 8.5 truncates to segment 8.
		return (int) (((degrees + 360) % 360) / 36);
	}

	/** The balance the money screen shows. */
	private static int balance() {
		// The money screen is started fresh each time, so the balance it shows is the one just
		// fetched.
		return Integer.parseInt(text(launch(PaymentQueryActivity.class), R.id.payment_query_my_income));
	}

	@Test
	public void freeDrawStopsTheWheelOnTheDrawnPrizeAndShowsIt() {
		login(SEED_PHONE, SEED_PASSWORD);
		int before = balance();
		LuckDrawActivity draw = openDraw();
		// Texts 5 and 6 are the first winner's name and amount.
		assertEquals(Arrays.asList("糖糖", "获奖金额:20C币"), texts(draw).subList(5, 7));

		SERVER.fixDrawOutcome(3); // 100 C币
		spin(draw);
		assertEquals("恭喜你抽中100C币！", dialogText());
		assertEquals(9, restingSegment(draw)); // prize 3's segment
		// The prize is added to the balance.
		assertEquals(before + 100, balance());
	}

	@Test
	public void laterDrawsOfTheDayAskFirstAndCostTenPoints() {
		login(SEED_PHONE, SEED_PASSWORD);
		int before = balance();
		LuckDrawActivity draw = openDraw();
		SERVER.fixDrawOutcome(0);
		spin(draw);
		assertEquals("很遗憾，没有抽中，再接再厉！", dialogText());
		// Blank segments are the even ones.
		assertEquals(0, restingSegment(draw) % 2); // a blank segment
		// A blank free draw neither pays nor costs anything.
		assertEquals(before, balance());

		dialogOk(); // 再来一次
		// A second draw on the same day asks first for a 10-point charge.
		assertEquals("继续抽奖扣除10C币", dialogText());
		dialogOk();
		advance(Duration.ofSeconds(3));
		assertEquals("很遗憾，没有抽中，再接再厉！", dialogText());
		// The paid draw took 10 points, and the blank result paid nothing.
		assertEquals(before - 10, balance());

		// A new draw screen on the same day goes straight to the charge question.
		click(openDraw(), R.id.view_luck_draw_pointer); // no free draw left today
		assertEquals("继续抽奖扣除10C币", dialogText());
	}

	@Test
	public void userWithoutPhoneBindsOneFirstAndWithoutPointsIsRefusedAfterTheFreeDraw() {
		// The QQ button logs in a new user that has no phone and no points.
		click(launch(LoginActivity.class), R.id.login_qq_image); // a new user: no phone, no points
		LuckDrawActivity draw = openDraw();
		click(draw, R.id.view_luck_draw_pointer);
		assertEquals("抽奖需要绑定手机！", dialogText());
		dialogOk();
		BindPhoneActivity bind = next(BindPhoneActivity.class);
		type(bind, R.id.bind_phone_input_phone, "13900000009");
		click(bind, R.id.bind_phone_get_code);
		// The code is the one the test server recorded for this phone.
		type(bind, R.id.bind_phone_input_verify_code, SERVER.lastSmsCode("13900000009"));
		click(bind, R.id.bind_phone_confirm_button);
		// Binding closes the bind screen and returns to the draw.
		assertTrue(bind.isFinishing());

		SERVER.fixDrawOutcome(0);
		spin(draw);
		assertEquals("很遗憾，没有抽中，再接再厉！", dialogText());
		dialogOk();
		dialogOk(); // 继续抽奖
		// With no points, the paid draw is refused after the free one.
		assertEquals("C币不足，每次抽奖需要10C币", dialogText());
		assertEquals(0, balance());
	}
}
