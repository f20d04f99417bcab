package com.valnefen.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import com.android.volley.RequestQueue;
import com.loopj.android.http.AsyncHttpClient;
import com.valnefen.purchase.activity.LoginActivity;
import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.HttpUtils_2;
import com.valnefen.purchase.model.SmsReceiver;
import com.valnefen.purchase.utils.AESCrypt;
import com.valnefen.purchase.view.InputView;

import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the server replacement, started once in this JVM. The
 * app's base URLs are pointed at it before any app class reads them. Screens are driven as a user
 * would: start, type, click, let the main looper run, read what is shown.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	protected static final StubServer SERVER = startServer();

	private static StubServer startServer() {
		StubServer server = StubServer.start();
		System.setProperty("rebate.api.url", server.baseUrl());
		System.setProperty("rebate.search.url", server.searchUrl());
		System.setProperty("rebate.legacy.url", server.legacyUrl());
		return server;
	}

	@Before
	public void resetServer() {
		SERVER.reset();
	}

	/**
	 * loopj 1.4.3 hands one HttpContext to all its requests, and httpclient 4.5 reads the
	 * connection back from it, so two requests at once can meet each other's released connection
	 * ("Connection has been shut down"). One connection at a time keeps each request to its own.
	 */
	@Before
	public void oneConnectionAtATime() {
		for (AsyncHttpClient client : appClients()) {
			((ThreadSafeClientConnManager) client.getHttpClient().getConnectionManager()).setMaxTotal(1);
		}
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until no request is open and nothing has arrived for a while. */
	protected static void settle() {
		long deadline = System.currentTimeMillis() + 15000;
		int quiet = 0;
		while (quiet < 8) {
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			boolean busy = !looper.isIdle() || SERVER.inFlight() > 0 || clientBusy() || volleyBusy();
			looper.idle();
			quiet = busy ? 0 : quiet + 1;
			sleep(25);
			if (System.currentTimeMillis() > deadline) {
				fail("the app did not settle");
			}
		}
	}

	/** Whether an HTTP client of the app (loopj) has a request not yet answered, e.g. not yet sent. */
	private static boolean clientBusy() {
		try {
			Field threads = AsyncHttpClient.class.getDeclaredField("threadPool");
			threads.setAccessible(true);
			for (AsyncHttpClient client : appClients()) {
				ThreadPoolExecutor pool = (ThreadPoolExecutor) threads.get(client);
				if (pool.getTaskCount() > pool.getCompletedTaskCount()) {
					return true;
				}
			}
			return false;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The loopj clients of the app (HttpUtils) and of the older version (HttpUtils_2). */
	private static AsyncHttpClient[] appClients() {
		try {
			Field client = HttpUtils.class.getDeclaredField("client");
			client.setAccessible(true);
			Field legacyClient = HttpUtils_2.class.getDeclaredField("client");
			legacyClient.setAccessible(true);
			return new AsyncHttpClient[] { (AsyncHttpClient) client.get(null), (AsyncHttpClient) legacyClient.get(null) };
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether a request of the older version's Volley queue (MyApplication) is not yet delivered. */
	private static boolean volleyBusy() {
		try {
			Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
			current.setAccessible(true);
			Set<?> requests = (Set<?>) current.get(MyApplication.requestQueue);
			synchronized (requests) {
				return !requests.isEmpty();
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds. */
	protected static void waitUntil(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting");
			}
		}
	}

	/** Lets the app's clock run on, e.g. past the splash screen's timer. */
	protected static void advance(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
		settle();
	}

	/** Starts the activity the way the system would, and lets its first requests finish. */
	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	protected static <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(app(), cls));
	}

	/** The next screen the app asked for, which must be the expected one; it is started. */
	protected static <T extends Activity> T next(Class<T> expected) {
		Intent intent = nextIntent();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return launch(expected, intent);
	}

	/** The next activity intent the app sent. */
	protected static Intent nextIntent() {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertNotNull("no activity was started", intent);
		return intent;
	}

	protected static void click(View view) {
		assertNotNull(view);
		view.performClick();
		settle();
	}

	protected static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	/** The texts of the visible text views on the activity's screen, in layout order. */
	protected static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	/** The texts of the visible text views within one view (a list row, a page), in layout order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Types into an InputView (the app's text field with a clear button). */
	protected static void type(Activity activity, int inputViewId, String text) {
		((InputView) activity.findViewById(inputViewId)).setText(text);
	}

	/** Types into a plain EditText, as the older screens use. */
	protected static void edit(Activity activity, int editTextId, String text) {
		((EditText) activity.findViewById(editTextId)).setText(text);
	}

	/** A seed user of the server replacement, with password {@link #SEED_PASSWORD}. */
	protected static final String SEED_PHONE = "13800000001";
	protected static final String SEED_PASSWORD = "123456";

	/** Logs in through the login screen, as a user would; returns the screen once it is done. */
	protected static LoginActivity login(String phone, String password) {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_phone, phone);
		type(login, R.id.login_password, password);
		click(login, R.id.login_button);
		return login;
	}

	/** The broadcast the system sends for an incoming SMS: one GSM deliver PDU, UCS-2 text. */
	protected static Intent smsIntent(String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		String from = "10690000";
		pdu.write(0x00); // no SMSC
		pdu.write(0x04); // SMS-DELIVER
		pdu.write(from.length());
		pdu.write(0x81);
		for (int i = 0; i < from.length(); i += 2) {
			pdu.write(((from.charAt(i + 1) - '0') << 4) | (from.charAt(i) - '0'));
		}
		pdu.write(0x00); // protocol id
		pdu.write(0x08); // UCS-2
		pdu.writeBytes(new byte[] { 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00 });
		byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(ud.length);
		pdu.writeBytes(ud);
		return new Intent(SmsReceiver.SMS_ACTION).putExtra("pdus", new Object[] { pdu.toByteArray() });
	}

	protected static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** Another user's phone: logs in as that seed user and sends one request with its token. */
	protected static JSONObject asUser(String phone, String method, String path, String params) throws Exception {
		JSONObject login = request("POST", "loginin",
				"phone=" + phone + "&password=" + enc(new AESCrypt().encrypt(SEED_PASSWORD)));
		String token = login.getJSONObject("data").getString("access_token");
		return request(method, path, params + "&accessToken=" + enc(token));
	}

	/** One request to the server, outside the app; it must succeed. */
	protected static JSONObject request(String method, String path, String params) throws Exception {
		boolean get = method.equals("GET");
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER.baseUrl() + path + (get ? "?" + params : ""))
				.openConnection();
		c.setRequestMethod(method);
		if (!get) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(params.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream()) {
			JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			assertEquals(answer.toString(), 1, answer.getInt("status"));
			return answer;
		}
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
