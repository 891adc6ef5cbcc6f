package com.ralvodor.youfenqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import youfenqi.server.AppServer;

/** What the job tests share: a user on the server, the app signed in, waiting on the app, taps and typing. */
public final class Jobs {

	/**
	 * Upper bound for await() and stop(): both poll every 20 ms, so at most 500 rounds before
	 * giving up.
	 */
	static final long WAIT_MS = 10000;
	/**
	 * NAME is not ASCII, so every query that carries it passes it through URLEncoder; ID_CARD and
	 * BANK_CARD go into queries as they are.
	 */
	static final String NAME = "张三", ID_CARD = "11010519491231002X", BANK_CARD = "6222020200112233446";
	static final String PAY_PASSWORD = "123456";

	private Jobs() {
	}

	/** GETs a path of the server (params already in the query); answers the body. */
	public static String get(AppServer server, String pathAndQuery) throws Exception {
		// The "\A" delimiter makes the whole body a single token.
		try (InputStream in = new URL(server.url() + pathAndQuery).openStream();
				Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			// An empty body has no token; answering "" keeps next() from throwing
			// NoSuchElementException.
			return all.hasNext() ? all.next() : "";
		}
	}

	/** Signs a new user up (password 123456) through the server's own paths; answers the session token. */
	public static String signUp(AppServer server, String phone) throws Exception {
		get(server, "/service/app/captcha.app?phone=" + phone);
		// lastSmsCode is read only after captcha.app above, so it holds the code sent for this
		// phone. Registering and later signIn prefs both use the password 123456.
		String reply = get(server, "/service/app/register.app?phone=" + phone + "&password=123456&code="
				+ server.lastSmsCode(phone) + "&cid=&recommendPhone=&os=android");
		// Throws JSONException when the reply has no data.token, so a failed sign-up fails the
		// test here and not later.
		return new JSONObject(reply).getJSONObject("data").getString("token");
	}

	/** Leaves the app as a signed-in user's later run does: the prefs login.app writes. */
	public static String signIn(AppServer server, String phone) throws Exception {
		// The user must exist on the server before the prefs claim a login; the token stored below
		// is the one sign-up answered.
		String token = signUp(server, phone);
		// All five keys are written before any screen opens. userPassword has to match the
		// password signUp registered.
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "IS_WELCOME", true);
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "IS_LOGIN", true);
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "userPhone", phone);
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "userPassword", "123456");
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "token", token);
		return token;
	}

	// ---- fixtures through the server's own paths, for jobs that rest on them

	public static void payPassword(AppServer server, String token, String phone) throws Exception {
		get(server, "/service/app/captcha.app?phone=" + phone);
		get(server, "/service/app/updatePayPassword.app?token=" + token + "&newPassword=" + PAY_PASSWORD + "&code="
				+ server.lastSmsCode(phone));
	}

	/**
	 * realName sends the same NAME that bankCard later sends as the card holder.
	 */
	public static void realName(AppServer server, String token) throws Exception {
		get(server, "/service/ffpay/onlyRealize.app?token=" + token + "&realName=" + URLEncoder.encode(NAME, "UTF-8")
				+ "&idCard=" + ID_CARD);
	}

	/** The real name, then a debit card (ICBC) in it. */
	public static void bankCard(AppServer server, String token) throws Exception {
		// The real name comes first; the card's realName repeats NAME.
		realName(server, token);
		get(server, "/service/app/addBankCard.app?token=" + token + "&realName=" + URLEncoder.encode(NAME, "UTF-8")
				+ "&bankCode=ICBC&cardnum=" + BANK_CARD);
	}

	public static void fuelCard(AppServer server, String token, String phone, String card) throws Exception {
		get(server, "/service/app/addOilCard.app?token=" + token + "&cardnum=" + card + "&phone=" + phone);
	}

	/** Opens a screen with the intent its starter builds. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() runs create, start and resume, so the screen is shown and its first requests are
		// under way.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	public static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/**
	 * Stops the server once the app's requests on their way have their replies (for at most WAIT_MS): one left
	 * would retry against the stopped server for 7.5 s, holding one of the HTTP client's ten threads from the next test.
	 */
	public static void stop(AppServer server) throws Exception {
		// Reads a private static field by name; renaming it in HttpAssist makes every tearDown
		// throw NoSuchFieldException.
		Field field = HttpAssist.class.getDeclaredField("pending");
		field.setAccessible(true);
		Set<?> pending = (Set<?>) field.get(null);
		// Idling the main looper lets reply callbacks run and leave pending. After WAIT_MS the
		// server is stopped anyway.
		for (long waited = 0; !pending.isEmpty() && waited < WAIT_MS; waited += 20) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		server.stop();
	}

	/**
	 * Points the app at a path the server does not have: each request fails at once, as without a network (requests to a
	 * stopped server are retried for 7.5 s and hold the HTTP client's threads). AppStart.host() points it back.
	 */
	public static void networkDown(AppServer server) {
		// Stays in force for the rest of the test, also for screens opened later.
		System.setProperty("youfenqi.server", server.url() + "/gone");
	}

	/** Lets the app run (main looper, server replies) until done holds; fails after WAIT_MS. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// done is checked after the looper ran, so work posted by a reply is seen in the same
		// round.
		for (long waited = 0; waited < WAIT_MS; waited += 20) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("the app did not get there");
	}

	/** The next screen the app opens, started as the system would. */
	public static Activity next() throws Exception {
		Activity screen = AppStart.next(WAIT_MS);
		assertNotNull("no screen opened", screen);
		return screen;
	}

	/** The intent of the next screen the app asks for, without starting it. */
	public static Intent nextIntent() throws InterruptedException {
		// A one-slot array, because the lambda cannot assign a local. getNextStartedActivity
		// removes the intent it answers, so each call sees a later start.
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Asserts the next screen the app asks for; answers its intent. */
	public static Intent expectNext(Class<?> screen) throws InterruptedException {
		Intent next = nextIntent();
		// Throws NullPointerException for an intent with no component.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** No dialog the app showed is still up (each loading spinner closed). */
	public static boolean noDialogShowing() {
		// Only dialogs shown at some point count; a dismissed one counts as not showing.
		return ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
	}

	public static void awaitToast(String text) throws InterruptedException {
		// Only the latest toast is compared. If it already has this text, this returns at once,
		// even if the toast came from an earlier step.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Runs what the click posted to the main looper before the test reads the screen.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Does not idle the looper; text watchers still run inside setText.
	 */
	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
