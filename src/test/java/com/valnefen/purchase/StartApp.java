package com.valnefen.purchase;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import com.valnefen.purchase.activity.StartupActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher would (README: the start command): the server replacement runs,
 * the manifest's launcher activity starts, the splash runs out, and the screens that follow are
 * shown as text (a first launch taps through the intro; -Dlogin=phone:password logs in first); the last one is also written to target/start-screen.png. Not a test of its own
 * (the name keeps it out of the test run).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHarness {

	@Test
	public void start() throws Exception {
		String account = System.getProperty("login");
		if (account != null) {
			// A user who logged in earlier, e.g. -Dlogin=13800000001:123456 (a seed user).
			String[] phoneAndPassword = account.split(":", 2);
			login(phoneAndPassword[0], phoneAndPassword[1]);
			while (shadowOf(app()).getNextStartedActivity() != null) {
			}
		}
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertNotNull("the manifest has no launcher activity", launcher);
		Activity screen = launch(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
		show(screen);
		advance(Duration.ofSeconds(6));
		Intent following = shadowOf(app()).getNextStartedActivity();
		while (following != null) {
			screen = launch(Class.forName(following.getComponent().getClassName()).asSubclass(Activity.class), following);
			show(screen);
			if (screen instanceof StartupActivity) {
				// A first launch shows the intro; the user swipes to its last page and taps begin.
				((ViewPager) screen.findViewById(R.id.startup_viewpager)).setCurrentItem(2);
				settle();
				show(screen);
				click(screen, R.id.startup_begin_button);
			}
			following = shadowOf(app()).getNextStartedActivity();
		}
		writePng(screen, new File("target/start-screen.png"));
	}

	private static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		for (String text : texts(screen)) {
			System.out.println("   " + text);
		}
	}

	private static void writePng(Activity screen, File file) throws IOException {
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to " + file.getAbsolutePath());
	}
}
